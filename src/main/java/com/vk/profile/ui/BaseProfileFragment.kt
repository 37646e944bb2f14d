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

    private companion object {
        const val REF = "ref"
        const val TRACK_CODE = "track_code"
        const val QUERY = "query"
    }

    /** Opens the profile of uid (a community's is negative). */
    class Builder(uid: Int) : Navigator(BaseProfileFragment::class.java) {
        init {
            args.putInt(NavigatorKeys.ID, uid)
        }

        /** Where the profile was opened from, for the statistics. */
        fun setRef(ref: String?) = apply { args.putString(REF, ref) }

        fun setTrackCode(trackCode: String?) = apply { args.putString(TRACK_CODE, trackCode) }

        /** The search query that found it. */
        fun setQuery(query: String?) = apply { args.putString(QUERY, query) }
    }
}
