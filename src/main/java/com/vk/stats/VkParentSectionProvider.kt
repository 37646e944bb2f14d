/*
 * Maps a tab fragment class to the parent section used in use-time records. Five known classes
 * each match one section. The discover class is fetched by a call only when the earlier branches
 * fail, and any other class, or null, yields null.
 */
package com.vk.stats

import com.vk.core.fragments.FragmentImpl
import com.vk.superapp.SuperAppFragment
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.NewsfeedFragments
import com.vk.notifications.NotificationsContainerFragment
import com.dalsaza.lite.fragments.messages.dialogs.DialogsFragment

object VkParentSectionProvider : AppUseTime.ParentSectionProvider {
    override fun getParentSection(fragmentClass: Class<out FragmentImpl>?) = when (fragmentClass) {
        NewsfeedFragment::class.java -> AppUseTime.ParentSection.feed
        NotificationsContainerFragment::class.java -> AppUseTime.ParentSection.notifications
        DialogsFragment::class.java -> AppUseTime.ParentSection.im
        NewsfeedFragments.getDiscoverFragmentClass() -> AppUseTime.ParentSection.discover
        SuperAppFragment::class.java -> AppUseTime.ParentSection.menu
        else -> null
    }
}
