/*
 * Handles the calls that any VkUiFragment page may make through its JS bridge. Each
 * @JavascriptInterface method first passes checkCall, which checks access and that the parameters
 * are a JSON object. It then does one of three things: calls the API through the delegate, applies
 * bar colours on the UI thread, or hands the call to the screen's commands controller on the UI
 * thread. A failed check answers the page with the method's named Failed event.
 */
package com.vk.webapp.bridges

import android.graphics.Color
import android.webkit.JavascriptInterface
import com.vk.core.util.ThreadUtils
import com.vk.webapp.delegate.VkUiFragmentDelegate
import com.vk.webapp.internal.data.JsApiMethodType
import com.vk.webapp.q.a.StatusNavBarConfig
import org.json.JSONObject

/** The calls every page of a VkUiFragment may make; screens add their own in subclasses. */
open class UiFragmentAndroidBridge(delegate: VkUiFragmentDelegate) : AndroidBridge(delegate) {
    /** {"method": name, "params": {...}, "request_id": id}: the answer comes as VKWebAppCallAPIMethodResult or Failed. */
    @JavascriptInterface
    fun VKWebAppCallAPIMethod(params: String?) {
        // A null params becomes the empty string, which JSONObject rejects. So past this line
        // params is non-null and parses again without error.
        if (!checkCall(JsApiMethodType.CALL_API_METHOD, params, "VKWebAppCallAPIMethodFailed")) return
        val json = JSONObject(params!!)
        delegate.callApiMethod(json.optString("method"), delegate.buildQueryString(json), json.optString("request_id"))
    }

    /** {"status_bar_style": "light"|"dark", "action_bar_color": "#rrggbb", "navigation_bar_color": "#rrggbb"}. */
    @JavascriptInterface
    fun VKWebAppSetViewSettings(params: String?) {
        if (!checkCall(JsApiMethodType.SET_VIEW_SETTINGS, params, "VKWebAppSetViewSettingsFailed")) return
        val json = JSONObject(params!!)
        // A missing or empty key gives null, which leaves that bar's colour out of the config.
        fun color(name: String) = json.optString(name).takeIf { it.isNotEmpty() }?.let(Color::parseColor)
        val config = StatusNavBarConfig(color("action_bar_color"), json.optString("status_bar_style"), color("navigation_bar_color"))
        // The config is built on the bridge's thread but applied on the UI thread. It is applied
        // only when the screen has a status and navigation bar controller; otherwise it is dropped
        // and the page gets no answer.
        ThreadUtils.runOnUiThread(Runnable { if (delegate.hasStatusNavBarController()) delegate.getStatusNavBarController().applyConfig(config) })
    }

    @JavascriptInterface
    fun VKWebAppAllowMessagesFromGroup(params: String?) = handleCommand(JsApiMethodType.ALLOW_MESSAGES_FROM_GROUP, params)

    @JavascriptInterface
    fun VKWebAppInstallBundle(params: String?) = handleCommand(JsApiMethodType.INSTALL_BUNDLE, params)

    /**
     * These calls skip checkCall. The controller is looked up on the UI thread, and a screen
     * without one ignores the call.
     */
    private fun handleCommand(method: JsApiMethodType, params: String?) =
        ThreadUtils.runOnUiThread(Runnable { delegate.getCommandsController()?.handle(method, params) })
}
