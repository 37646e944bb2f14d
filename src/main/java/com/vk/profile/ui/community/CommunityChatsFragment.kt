package com.vk.profile.ui.community

import com.dalsaza.lite.general.fragments.WebViewFragment
import com.vk.webapp.VkUiFragment

/** A community's chats (shortest form): the site's page of them, in the app's web page. */
object CommunityChatsFragment {
    class Builder(groupId: Int, adminLevel: Int) : WebViewFragment.Builder("https://${VkUiFragment.getVkUiHost()}/club$groupId?act=chats&admin_level=$adminLevel")
}
