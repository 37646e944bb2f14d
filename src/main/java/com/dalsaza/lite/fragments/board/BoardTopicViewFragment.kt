package com.dalsaza.lite.fragments.board

import com.dalsaza.lite.general.fragments.WebViewFragment
import com.vk.webapp.VkUiFragment

/** A topic of a community's board (shortest form): the site's page of the topic, in the app's web page. */
object BoardTopicViewFragment {
    class Builder(topicId: Int, groupId: Int, title: String) : WebViewFragment.Builder("https://${VkUiFragment.getVkUiHost()}/topic-${groupId}_$topicId") {
        init {
            setTitle(title)
        }

        /** The page's own rights decide what the user may do there. */
        fun setAdmin(admin: Boolean) = apply { args.putBoolean("admin", admin) }

        fun setClosed(closed: Boolean) = apply { args.putBoolean("closed", closed) }
    }
}
