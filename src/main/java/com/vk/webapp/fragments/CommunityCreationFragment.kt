/*
 * Opens the web apps' community creation page. Its Builder stores the page's https address, on the
 * host that getVkUiHost gives, under KEY_URL.
 */
package com.vk.webapp.fragments

import android.net.Uri
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment

/** The web apps' page that creates a community. */
class CommunityCreationFragment : VkUiFragment() {
    class Builder : Navigator(CommunityCreationFragment::class.java) {
        init {
            args.putString(KEY_URL, Uri.Builder().scheme("https").authority(getVkUiHost()).appendPath("community_creation").build().toString())
        }
    }
}
