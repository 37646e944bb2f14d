package com.vk.webapp

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.base.ApiConfig
import com.vk.common.links.LinkProcessor
import com.vk.core.fragments.BaseFragment
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.navigation.Navigator
import com.vk.webapp.bridges.AndroidBridge
import com.vk.webapp.bridges.UiFragmentAndroidBridge
import com.vk.webapp.cache.AppsCache
import com.vk.webapp.cache.AppsCacheManagerImpl
import com.vk.webapp.commands.VkUiCommandsController
import com.vk.webapp.consts.WebAppScreenNames
import com.vk.webapp.delegates.impl.VkUiFragmentDelegateImpl
import com.vk.webapp.p.a.StatusNavBarControllerApi23
import com.vk.webapp.q.a.StatusNavBarConfig
import com.vk.webapp.r.VkAppsLoader
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * A screen that is a page of the web apps (vk ui) host, shown in a WebView with the app's JS bridge
 * (androidBridge, which screens extend with their own calls). The loader turns while the page
 * loads, an error shows if it can't; the page may set the bars' colours. A mini app's page (its id in
 * the arguments) is kept in the apps' cache while its screens are open and a while after.
 */
open class VkUiFragment : BaseFragment() {
    val delegate = VkUiFragmentDelegateImpl(this)

    open val androidBridge: AndroidBridge by lazy { UiFragmentAndroidBridge(delegate) }

    private val disposables = CompositeDisposable()
    private var webView: WebView? = null
    private var loader: VkAppsLoader? = null
    private var errorView: View? = null
    private var closeable = true

    fun getDisposables() = disposables

    fun getWebView() = webView

    fun setWebView(webView: WebView?) {
        this.webView = webView
    }

    fun getHostContext(): Context = requireContext()

    /** Back doesn't leave a screen that isn't closeable. */
    fun setCloseable(closeable: Boolean) {
        this.closeable = closeable
    }

    override fun onBackPressed() = !closeable

    fun loadUrl(url: String) {
        delegate.setUrl(url)
        webView?.loadUrl(url)
    }

    fun reload() = webView?.reload()

    /** A link the page opens outside it. */
    open fun openUrl(url: String) {
        LinkProcessor.open(requireContext(), url)
    }

    fun handleBundle(bundle: Bundle) {
        bundle.getString(KEY_URL)?.let(::loadUrl)
    }

    fun showErrorView() {
        hideLoader()
        webView?.hide()
        errorView?.show()
    }

    fun hideLoader() {
        loader?.stop()
        loader?.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        delegate.restoreState(arguments)
        delegate.setCommandsController(VkUiCommandsController(delegate))
        delegate.setStatusNavBarController(StatusNavBarControllerApi23(this))
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val appId = delegate.getApplicationId()
        val view = if (appId == WebAppScreenNames.AppIds.APP_ID_UNKNOWN.getId()) WebView(context) else {
            val cache = appsCache(context)
            cache.acquire(appId)
            cache.getOrCreate(appId) { path ->
                AppsCache.CachedApp(delegate.getUrlOrEmpty(), WebView(context), path, androidBridge, StatusNavBarConfig(null, null, null))
                    .also { cache.put(appId, it) }
            }.first.webView.also { (it.parent as? ViewGroup)?.removeView(it) }
        }
        webView = view.apply {
            settings.javaScriptEnabled = true
            addJavascriptInterface(androidBridge, "AndroidBridge")
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                    errorView?.hide()
                    view.show()
                    loader?.show()
                    loader?.start()
                }

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    if (!request.isForMainFrame || request.url.host == Uri.parse(delegate.getUrlOrEmpty()).host) return false
                    openUrl(request.url.toString())
                    return true
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    delegate.setEnabled(true)
                    hideLoader()
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    if (request.isForMainFrame) showErrorView()
                }
            }
        }
        delegate.getUrl()?.let { if (view.url != it) view.loadUrl(it) else if (view.visibility != View.VISIBLE) view.reload() }
        return FrameLayout(context).apply {
            addView(view)
            errorView = TextView(context).apply {
                setText(R.string.loading_error)
                gravity = Gravity.CENTER
                hide()
            }.also { addView(it) }
            loader = VkAppsLoader(context).also {
                addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        }
    }

    override fun onDestroyView() {
        val appId = delegate.getApplicationId()
        if (appId != WebAppScreenNames.AppIds.APP_ID_UNKNOWN.getId()) appsCache(requireContext()).release(appId) else webView?.destroy()
        webView = null
        loader?.stop()
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /** Opens the screen (this one or a subclass) on the page. */
    open class Builder(url: String, fragment: Class<out VkUiFragment>) : Navigator(fragment) {
        init {
            args.putString(KEY_URL, url)
        }
    }

    companion object {
        /** The argument with the page a Navigator opens. */
        const val KEY_URL = "key_url"

        /** The argument with the mini app whose page it is. */
        const val KEY_APPLICATION_ID = "key_application_id"

        private var cache: AppsCacheManagerImpl? = null

        private fun appsCache(context: Context) = cache ?: AppsCacheManagerImpl(context.cacheDir).also { cache = it }

        /** The web apps' host: the API host's site (api.vk.com gives vk.com); an overridden API host serves them too. */
        @JvmStatic
        fun getVkUiHost() = ApiConfig.config.getApiHost().removePrefix("api.")

        /** An event for a page: its type and data. */
        @JvmStatic
        fun createEventJson(type: String, data: JSONObject): JSONObject = JSONObject().put("type", type).put("data", data)
    }
}
