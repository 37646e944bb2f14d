package com.vk.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toolbar
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/** The search for one's own page while restoring access, in its shortest form until the search is in: its title. */
class RestoreSearchFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        Toolbar(inflater.context).apply {
            setTitle(R.string.search)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    /** Searches with the token of the restore session. */
    class Builder(accessToken: String) : Navigator(RestoreSearchFragment::class.java) {
        init {
            args.putString("access_token", accessToken)
        }
    }
}
