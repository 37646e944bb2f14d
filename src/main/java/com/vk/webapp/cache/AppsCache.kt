/*
 * Defines the contract for caching loaded web apps by integer id, where each entry holds the app's
 * WebView, bridge, current URL and status bar and navigation bar settings.
 */
package com.vk.webapp.cache

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.vk.webapp.bridges.AndroidBridge as WebAppBridge
import com.vk.webapp.q.a.StatusNavBarConfig

interface AppsCache {

    /**
     * The view and callback fields start null and are mutable, as are url and config, so they can
     * be updated while the entry stays cached.
     */
    class CachedApp(
        var url: String,
        val webView: WebView,
        val path: String,
        val bridge: WebAppBridge,
        /** Status bar/Nav. bar customisation */
        var config: StatusNavBarConfig,
        var view: View? = null,
        var callback: WebChromeClient.CustomViewCallback? = null
    )

    fun put(id: Int, app: CachedApp): CachedApp?

    fun remove(id: Int): CachedApp?
}
