/*
 * Connects a web-app fragment to its host, turning JSON requests from the page into native actions
 * and sending the results back through the fragment's android bridge. Screen state (URL,
 * application id, dialog id, enabled flag) and two optional controllers are held in plain fields,
 * and restoreState fills the first three from a saved Bundle. For API calls, buildQueryString
 * produces an "&"-prefixed parameter string and callApiMethod parses it, runs the request
 * asynchronously and reports success or failure as events. Alert and list dialogs route a tapped
 * action's handler JSON back to the page through the APP_ALERT bridge method.
 */
package com.vk.webapp.delegates.impl

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.vk.bridges.AuthBridge
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ThreadUtils
import com.vk.webapp.VkUiFragment
import com.vk.webapp.commands.VkUiCommandsController
import com.vk.webapp.consts.WebAppScreenNames
import com.vk.webapp.delegate.VkUiFragmentDelegate
import com.vk.webapp.helpers.VkAppsErrors
import com.vk.webapp.helpers.WebAppApiHelper
import com.vk.webapp.internal.data.JsApiMethodType
import com.vk.webapp.p.a.StatusNavBarController
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

open class VkUiFragmentDelegateImpl(private val fragment: VkUiFragment) : VkUiFragmentDelegate {
    private var url: String? = null
    /**
     * Starts as the unknown-app id until setApplicationId or restoreState replaces it.
     */
    private var applicationId = WebAppScreenNames.AppIds.APP_ID_UNKNOWN.getId()
    private var enabled = false
    override fun getUrlOrEmpty(): String = getUrl().orEmpty()
    override fun getUrl(): String? = this.url
    override fun getApplicationId(): Int = this.applicationId
    override fun getFragment(): VkUiFragment = this.fragment
    override fun getActivity(): Activity? = this.fragment.activity
    override fun getDialogId(): Int? = this.dialogId

    private var dialogId: Int? = null

    open fun setDialogId(dialogId: Int?) {
        this.dialogId = dialogId
    }

    override fun getCommandsController(): VkUiCommandsController? = this.commandsController

    /**
     * Behaves like a lateinit property: it throws when no controller has been set, so callers that
     * are unsure should check hasStatusNavBarController first.
     */
    override fun getStatusNavBarController(): StatusNavBarController {
        return this.statusNavBarController
            ?: throw UninitializedPropertyAccessException("lateinit property statusNavBarController has not been initialized")
    }

    override fun hasStatusNavBarController(): Boolean = statusNavBarController != null

    private var commandsController: VkUiCommandsController? = null

    /**
     * Exposed as a public JVM field, so Java callers can read or write it directly without going
     * through the setter.
     */
    @JvmField
    var statusNavBarController: StatusNavBarController? = null
    private val showError: () -> Unit = {
        fragment.showErrorView()
    }

    /**
     * Used for the first alert action; the other two listeners below do the same for the second
     * and third actions. When the action has a handler, it is sent to the page, and in every case
     * the dialog is dismissed.
     */
    private class PositiveButtonListener(
        private val pair: Pair<String, JSONObject?>,
        value: VkUiFragmentDelegateImpl,
        builder: VkAlertDialog.Builder,
    ) : DialogInterface.OnClickListener {
        override fun onClick(dlg: DialogInterface, which: Int) {
            val handler = pair.second
            if (handler != null) {
                impl.fragment.androidBridge.callMethod(JsApiMethodType.APP_ALERT, handler)
            }
            dlg.dismiss()
        }

        private val impl = value
    }

    private class NegativeButtonListener(
        private val pair: Pair<String, JSONObject?>,
        value: VkUiFragmentDelegateImpl,
        builder: VkAlertDialog.Builder,
    ) : DialogInterface.OnClickListener {
        override fun onClick(dlg: DialogInterface, which: Int) {
            val handler = pair.second
            if (handler != null) {
                impl.fragment.androidBridge.callMethod(JsApiMethodType.APP_ALERT, handler)
            }
            dlg.dismiss()
        }

        private val impl = value
    }

    private class NeutralButtonListener(
        private val pair: Pair<String, JSONObject?>,
        value: VkUiFragmentDelegateImpl,
        builder: VkAlertDialog.Builder,
    ) : DialogInterface.OnClickListener {
        override fun onClick(dlg: DialogInterface, which: Int) {
            val handler = pair.second
            if (handler != null) {
                impl.fragment.androidBridge.callMethod(JsApiMethodType.APP_ALERT, handler)
            }
            dlg.dismiss()
        }

        private val impl = value
    }

    /**
     * Keeps only the "response" member of the raw API reply and drops everything else. The request
     * id is added only when it is non-blank, so the page can match the result to its call.
     */
    private fun createCallResult(response: String, requestId: String?): JSONObject {
        val responseJson = JSONObject(response)
        val jsonObject = JSONObject()
        jsonObject.put("response", responseJson.opt("response"))

        if (!requestId.isNullOrBlank()) {
            jsonObject.put("request_id", requestId)
        }

        return VkUiFragment.createEventJson("VKWebAppCallAPIMethodResult", jsonObject)
    }

    open fun setUrl(url: String?) {
        this.url = url
    }

    override fun restoreState(state: Bundle?) {
        // When state is null, the URL and dialog id become null and the application id falls back
        // to the unknown-app id.
        setUrl(state?.getString("key_url"))
        setApplicationId(
            state?.getInt("key_application_id") ?: WebAppScreenNames.AppIds.APP_ID_UNKNOWN.getId()
        )
        // Bundle.getInt returns 0 for a missing key, so a 0 here is treated as "no dialog" and
        // stored as null.
        setDialogId(state?.getInt("dialog_id")?.takeIf { it != 0 })
    }

    open fun setApplicationId(applicationId: Int) {
        this.applicationId = applicationId
    }

    /**
     * Finish current host.
     */
    override fun finish() {
        // The web view is paused and its reference on the fragment is cleared before the fragment
        // itself finishes.
        val handler = (fragment.getWebView())
        handler?.onPause()
        fragment.setWebView(null)
        (fragment as FragmentImpl).finish()
    }

    /**
     * Hide current loader.
     */
    override fun hideLoader() {
        fragment.hideLoader()
    }

    /**
     * Reload current view.
     */
    override fun reloadView() {
        fragment.reload()
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun setCommandsController(webCommandsController: VkUiCommandsController?) {
        this.commandsController = webCommandsController
    }

    override fun setStatusNavBarController(statusNavBarController: StatusNavBarController) {
        this.statusNavBarController = statusNavBarController
    }

    override fun forwardActivityResult(requestCode: Int, data: Intent?) {
        fragment.setResult(requestCode, data)
    }

    override fun openUrl(url: String) {
        fragment.openUrl(url)
    }

    override fun dispatchBundle(bundle: Bundle) {
        val context = fragment.getHostContext()
        // The auth check runs on the calling thread first, then handling of the bundle is posted
        // to the main thread.
        AuthBridge.getInstance().checkAuth(context, true)
        ThreadUtils.postOnMainThread(
            Runnable {
                fragment.handleBundle(bundle)
            }

        )
    }

    override fun buildQueryString(json: JSONObject): String {
        // Every pair gets a leading "&", so {"a":1,"b":"x y"} becomes "&a=1&b=x%20y". A missing
        // "params" object gives an empty string.
        val params = json.optJSONObject("params") ?: return ""
        var res = ""
        for (key in params.keys()) {
            try {
                // A key whose value cannot be read throws JSONException, and that pair is skipped
                // without stopping the loop.
                res += "&$key=${urlEncode("${params[key]}")}"
            } catch (ignored: JSONException) {

            }
        }

        return res
    }

    override fun callApiMethod(methodId: String, url: String, requestId: String) {
        // Parse
        val uri = url.replaceFirst("&", "?")
        val parsed = Uri.parse("vk://method/$uri")
        val arguments = parsed.queryParameterNames
            .associateTo(HashMap()) { name ->
                val value = parsed.getQueryParameter(name)
                name to value!!
            }

        // Execute.
        fragment.getDisposables().add(
            WebAppApiHelper.requestAsync(methodId, arguments).subscribe(
                {
                    // The reply is wrapped as a VKWebAppCallAPIMethodResult event, and failures
                    // are sent as VKWebAppCallAPIMethodFailed together with the arguments and
                    // request id.
                    val responseObj = createCallResult(it, requestId)
                    fragment.androidBridge.sendEvent(responseObj)
                },
                {
                    fragment.androidBridge.sendError(
                        "VKWebAppCallAPIMethodFailed",
                        VkAppsErrors.createApiError(it, arguments, requestId)
                    )
                }
            )
        )
    }

    override fun showAlert(info: JSONObject) {
        // This throws when the fragment is not attached to an activity, because the dialog needs
        // it as its context.
        val ctx = fragment.activity ?: throw NullPointerException()
        val builder = VkAlertDialog.Builder(ctx)
        builder.setTitle(info.optString("title"))
        builder.setMessage(info.optString("message"))
        // Each action becomes a (title, handler) pair, where a missing title gives "" and a
        // missing handler gives null.
        val actions = info.optJSONArray("actions")
        val titles = actions?.let {
            buildList(it.length()) {
                for (i in 0 until it.length()) {
                    val json = it.getJSONObject(i)
                    add(json.optString("title") to json.optJSONObject("handler"))
                }
            }
        }
        titles?.forEachIndexed { index: Int, pair: Pair<String, JSONObject?> ->
            when (index) {
                0 -> builder.setPositiveButton(pair.first, PositiveButtonListener(pair, this, builder))
                1 -> builder.setNegativeButton(pair.first, NegativeButtonListener(pair, this, builder))
                2 -> builder.setNeutralButton(pair.first, NeutralButtonListener(pair, this, builder))
            }
        }

        builder.show()
    }

    override fun showItemsDialog(info: JSONObject) {
        val ctx = fragment.activity ?: throw NullPointerException()
        val builder = VkAlertDialog.Builder(ctx)
        builder.setTitle(info.optString("title"))

        val actions = info.optJSONArray("actions")
        // Titles and handlers are built in the same order from the same array, so the tapped
        // item's index `which` selects its matching handler.
        val titles = actions?.let {
            buildList(it.length()) {
                for (i in 0 until it.length()) {
                    val json = it.getJSONObject(i)
                    add(json.optString("title"))
                }
            }?.toTypedArray()
        }

        val handlers = actions?.let {
            buildList(it.length()) {
                for (i in 0 until it.length()) {
                    val json = it.getJSONObject(i)
                    add(json.optJSONObject("handler"))
                }
            }
        }

        builder.setItems(titles) { dlg, which ->
            handlers?.get(which)?.let {
                fragment.androidBridge.callMethod(JsApiMethodType.APP_ALERT, it)
            }
            dlg.dismiss()
        }
        builder.show()
    }

    override fun urlEncode(postData: String): String {
        // Spaces are sent as %20 instead of '+'.
        val charset = "utf-8"
        // URLEncoder uses form encoding and turns spaces into "+", while a literal plus is already
        // "%2B". Replacing "+" therefore affects only spaces, so "a b+c" becomes "a%20b%2Bc".
        return URLEncoder.encode(postData, charset).replace("+", "%20")
    }
}
