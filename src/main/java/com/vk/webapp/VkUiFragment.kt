package com.vk.webapp

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.vk.api.base.ApiConfig
import com.vk.core.fragments.BaseFragment1

/** A screen that is a page of the web apps (vk ui) host, shown in a WebView; setUrl names the page. */
open class VkUiFragment : BaseFragment1() {
    private var url: String? = null
    private var webView: WebView? = null

    fun setUrl(url: String) {
        this.url = url
        webView?.loadUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).also { view ->
            view.settings.javaScriptEnabled = true
            webView = view
            (url ?: arguments?.getString(KEY_URL))?.let { view.loadUrl(it) }
        }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    companion object {
        /** The argument with the page a Navigator opens. */
        const val KEY_URL = "key_url"

        /** The web apps' host: the API host's site (api.vk.com gives vk.com); an overridden API host serves them too. */
        @JvmStatic
        fun getVkUiHost() = ApiConfig.config.getApiHost().removePrefix("api.")
    }
}
