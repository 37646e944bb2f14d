package com.vk.webapp.bridges

import android.content.Context
import com.vk.bridges.AuthBridge
import com.vk.core.util.ThreadUtils
import com.vk.webapp.VkUiFragment
import com.vk.webapp.delegate.VkUiFragmentDelegate
import com.vk.webapp.helpers.VkAppsErrors
import com.vk.webapp.internal.data.JsApiMethodType
import org.json.JSONException
import org.json.JSONObject

/**
 * The app's side of a page's JS bridge: the page's calls come to its @JavascriptInterface methods
 * (in the subclasses), and their results go back to the page as VKWebAppEvent events.
 */
abstract class AndroidBridge(protected val delegate: VkUiFragmentDelegate) {
    private var destroyed = false

    /** The token the page works with: the signed-in user's. */
    open val accessToken: String? get() = AuthBridge.accessToken()

    open val secret: String? get() = AuthBridge.secret()

    val context: Context get() = delegate.getFragment().requireContext()

    /** Whether the page may call method; a page that hasn't loaded gets failEvent (when given) and may not. */
    fun checkAccess(method: JsApiMethodType, failEvent: String): Boolean {
        if (delegate.isEnabled()) return true
        if (failEvent.isNotEmpty()) sendEvent(method, failEvent, VkAppsErrors.Client.ACCESS_DENIED.createError())
        return false
    }

    /** checkAccess, and the call's parameters are a JSON object. */
    fun checkCall(method: JsApiMethodType, params: String?, failEvent: String): Boolean {
        if (!checkAccess(method, failEvent)) return false
        try {
            JSONObject(params.orEmpty())
            return true
        } catch (e: JSONException) {
            if (failEvent.isNotEmpty()) sendEvent(method, failEvent, VkAppsErrors.Client.INVALID_PARAMS.createError())
            return false
        }
    }

    fun sendEvent(method: JsApiMethodType, eventName: String, data: JSONObject) = sendEvent(VkUiFragment.createEventJson(eventName, data))

    fun sendError(eventName: String, error: JSONObject) = sendEvent(VkUiFragment.createEventJson(eventName, error))

    fun sendJsEvent(method: JsApiMethodType, event: JSONObject) = sendEvent(event)

    /** Hands data to the page's handler of method. */
    fun callMethod(method: JsApiMethodType, data: JSONObject) = sendEvent(VkUiFragment.createEventJson(method.methodName, data))

    fun sendEvent(event: JSONObject) = ThreadUtils.runOnUiThread(Runnable {
        if (!destroyed) delegate.getFragment().getWebView()?.evaluateJavascript("window.dispatchEvent(new CustomEvent('VKWebAppEvent', {detail: $event}))", null)
    })

    /** The page is gone: nothing more is sent to it. */
    fun destroy() {
        destroyed = true
    }
}
