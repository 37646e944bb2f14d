package com.vk.music.fragment

import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment

/** The music of an artist (shortest form): the site's page of the artist, in the app's web page. */
object MusicFragment {
    class Builder : Navigator(VkUiFragment::class.java) {
        fun artistId(id: String) = apply { args.putString(VkUiFragment.KEY_URL, "https://${VkUiFragment.getVkUiHost()}/artist/$id") }
    }
}
