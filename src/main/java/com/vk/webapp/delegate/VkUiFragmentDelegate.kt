package com.vk.webapp.delegate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vk.webapp.VkUiFragment
import com.vk.webapp.commands.VkUiCommandsController
import com.vk.webapp.p.a.StatusNavBarController
import org.json.JSONObject

/** What a web page's bridge does through its screen: the page's state, its host and the calls it makes. */
interface VkUiFragmentDelegate {
    fun getUrlOrEmpty(): String

    fun getUrl(): String?

    fun getApplicationId(): Int

    fun getFragment(): VkUiFragment

    fun getActivity(): Activity?

    fun getDialogId(): Int?

    fun getCommandsController(): VkUiCommandsController?

    fun setCommandsController(webCommandsController: VkUiCommandsController?)

    fun getStatusNavBarController(): StatusNavBarController

    fun hasStatusNavBarController(): Boolean

    fun setStatusNavBarController(statusNavBarController: StatusNavBarController)

    /** Takes the page, app and dialog from the screen's arguments or saved state. */
    fun restoreState(state: Bundle?)

    fun finish()

    fun hideLoader()

    fun reloadView()

    /** Whether the page may make its calls: it has loaded. */
    fun setEnabled(enabled: Boolean)

    fun isEnabled(): Boolean

    fun forwardActivityResult(requestCode: Int, data: Intent?)

    fun openUrl(url: String)

    fun dispatchBundle(bundle: Bundle)

    fun buildQueryString(json: JSONObject): String

    fun callApiMethod(methodId: String, url: String, requestId: String)

    fun showAlert(info: JSONObject)

    fun showItemsDialog(info: JSONObject)

    fun urlEncode(postData: String): String
}
