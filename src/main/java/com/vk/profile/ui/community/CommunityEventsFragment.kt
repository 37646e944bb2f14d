package com.vk.profile.ui.community

import com.dalsaza.lite.general.fragments.WebViewFragment
import com.vk.webapp.VkUiFragment

/** A community's events (shortest form): the site's page of them, in the app's web page. */
object CommunityEventsFragment {
    class Builder(groupId: Int) : WebViewFragment.Builder("https://${VkUiFragment.getVkUiHost()}/club$groupId?act=events")
}
