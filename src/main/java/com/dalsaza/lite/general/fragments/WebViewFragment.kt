package com.dalsaza.lite.general.fragments

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import com.dalsaza.lite.fragments.WebAuthAnswerFunction
import com.dalsaza.lite.fragments.WebViewErrorConsumer
import com.dalsaza.lite.fragments.WebViewLoadRunnable
import com.vk.api.auth.AuthGetWebAuth
import com.vk.auth.api.models.WebAuthAnswer
import com.vk.log.L
import com.vk.navigation.Navigator
import com.vk.stat.scheme.SchemeStat
import com.vk.webapp.VkUiFragment

/**
 * A web page in the app: the web apps' fragment on the page, signed in to the site first (a session
 * from the API, given to the page as a cookie); without one the page opens signed out. Links the page
 * opens load in it.
 */
open class WebViewFragment : VkUiFragment() {
    /** Opens url; the title, screen and the hidden toolbar and menu go with it as its arguments. */
    open class Builder(url: String) : Navigator(WebViewFragment::class.java) {
        init {
            args.putString(VkUiFragment.KEY_URL, url)
        }

        fun setTitle(title: String?) = apply { args.putString("title", title) }

        fun setScreen(screen: SchemeStat.EventScreen) = apply { args.putString("screen", screen.name) }

        fun hideToolbar() = apply { args.putBoolean("hide_toolbar", true) }

        fun hideMenu() = apply { args.putBoolean("hide_menu", true) }
    }

    private var pending: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page waits for the session.
        pending = delegate.getUrl()
        delegate.setUrl(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = pending ?: return
        pending = null
        getDisposables().add(AuthGetWebAuth().toUiObservable().map(WebAuthAnswerFunction(this, url)).ignoreElements()
            .subscribe(WebViewLoadRunnable(this, url), WebViewErrorConsumer(this, url)))
    }

    fun handleAuthAnswer(url: String, answer: WebAuthAnswer): WebAuthAnswer {
        CookieManager.getInstance().setCookie(url, "$COOKIE=${answer.token}")
        return answer
    }

    override fun openUrl(url: String) = loadUrl(url)

    fun onUrlError(url: String, error: Throwable) {
        L.e(error)
        loadUrl(url)
    }

    companion object {
        const val COOKIE = "web_token"
    }
}
