package com.vk.profile.ui

import com.dalsaza.lite.fragments.ProfileFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.profile.ui.community.CommunityFragment
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys

/** A profile screen: a user's (ProfileFragment) or a community's (CommunityFragment). */
abstract class BaseProfileFragment : FragmentImpl() {
    companion object {
        const val REF = "ref"
        const val TRACK_CODE = "track_code"
        private const val QUERY = "query"

        /** The header's layout: 0 the phone's, 1 the wide one of a tablet. */
        @JvmStatic
        val headerMode get() = if (Screen.isTablet(AppContextHolder.context)) 1 else 0
    }

    /** Opens the profile of uid: a user's screen (ProfileFragment), or a community's (negative). */
    class Builder(uid: Int) : Navigator(if (uid > 0) ProfileFragment::class.java else CommunityFragment::class.java) {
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
