package com.vk.profile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import com.dalsaza.lite.R
import com.dalsaza.lite.fragments.ProfileFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys

/** A profile screen; a community's, in its shortest form until the community screen is in: a titled screen. */
open class BaseProfileFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Toolbar(inflater.context).apply {
            setTitle(R.string.profile)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    companion object {
        private const val REF = "ref"
        const val TRACK_CODE = "track_code"
        private const val QUERY = "query"
    }

    /** Opens the profile of uid: a user's screen (ProfileFragment), or a community's (negative). */
    class Builder(uid: Int) : Navigator(if (uid > 0) ProfileFragment::class.java else BaseProfileFragment::class.java) {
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
