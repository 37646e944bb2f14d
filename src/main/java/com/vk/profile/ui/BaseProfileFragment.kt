package com.vk.profile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toolbar
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys

/** A user's or community's profile, in its shortest form until the profile screens are in: a titled screen. */
open class BaseProfileFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        Toolbar(inflater.context).apply {
            setTitle(R.string.profile)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    /** Opens the profile of uid (a community's is negative). */
    class Builder(uid: Int) : Navigator(BaseProfileFragment::class.java) {
        init {
            args.putInt(NavigatorKeys.ID, uid)
        }
    }
}
