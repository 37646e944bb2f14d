package com.vk.newsfeed

import com.vk.core.fragments.FragmentImpl
import com.vk.search.fragment.AllSearchFragment

/** The feed's screens that the home's tabs show. */
object NewsfeedFragments {
    /** The discover tab: the search. */
    fun getDiscoverFragmentClass(): Class<out FragmentImpl> = AllSearchFragment::class.java
}
