package com.dalsaza.lite.general.fragments

import com.vk.navigation.Navigator
import com.vk.stat.scheme.SchemeStat
import com.vk.webapp.VkUiFragment

/** A web page in the app: the web apps' fragment (VkUiFragment) opened on the page. */
object WebViewFragment {
    /** Opens url; the title, screen and the hidden toolbar and menu go with it as its arguments. */
    open class Builder(url: String) : Navigator(VkUiFragment::class.java) {
        init {
            args.putString(VkUiFragment.KEY_URL, url)
        }

        fun setTitle(title: String?) = apply { args.putString("title", title) }

        fun setScreen(screen: SchemeStat.EventScreen) = apply { args.putString("screen", screen.name) }

        fun hideToolbar() = apply { args.putBoolean("hide_toolbar", true) }

        fun hideMenu() = apply { args.putBoolean("hide_menu", true) }
    }
}
