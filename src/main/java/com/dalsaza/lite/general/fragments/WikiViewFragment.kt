package com.dalsaza.lite.general.fragments

import android.net.Uri
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment

/** A wiki page of an owner, by its title: the site's page, in the app's web page. */
object WikiViewFragment {
    class Builder : Navigator(VkUiFragment::class.java) {
        private var ownerId = 0
        private var title: String? = null

        fun setOwnerId(ownerId: Int) = apply { this.ownerId = ownerId }.setUrl()

        fun setPageTitle(title: String?) = apply { this.title = title }.setUrl()

        private fun setUrl() = apply { args.putString(VkUiFragment.KEY_URL, "https://${VkUiFragment.getVkUiHost()}/pages?oid=$ownerId&p=${Uri.encode(title.orEmpty())}") }
    }
}
