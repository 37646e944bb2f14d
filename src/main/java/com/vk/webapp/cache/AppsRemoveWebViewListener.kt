package com.vk.webapp.cache

/** Told of an app's page leaving the cache, which destroys its WebView. */
open class AppsRemoveWebViewListener {
    open fun onRemove(id: Int, app: AppsCache.CachedApp) {
        app.bridge.destroy()
        app.webView.destroy()
    }
}
