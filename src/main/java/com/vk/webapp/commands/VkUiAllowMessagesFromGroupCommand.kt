/*
 * Handles a web app's request to allow messages from a group. handle stores the optional key and
 * passes group_id to checkMessagesAllowed, which asks the server. If messages are already allowed,
 * the result is sent at once. Otherwise, once the bridge's checkAccess returns true, the group is
 * fetched and a permission dialog is shown, and confirming it calls allowMessages with the stored
 * key. A parse error, a request error, a decline or a cancel each sends
 * VKWebAppAllowMessagesFromGroupFailed with a matching error.
 */
package com.vk.webapp.commands

import androidx.fragment.app.FragmentActivity
import com.vk.api.groups.GroupsAllowMessages
import com.vk.api.groups.GroupsGetById
import com.vk.api.groups.GroupsIsMessagesAllowed
import com.vk.bridges.AuthBridge
import com.vk.common.view.bottomsheet.ConfirmationBottomSheetDialog
import com.vk.dto.group.Group
import com.vk.webapp.helpers.VkAppsErrors
import com.vk.webapp.internal.data.JsApiMethodType
import com.vk.webapp.r.PermissionBottomSheetDialog
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.json.JSONObject

class VkUiAllowMessagesFromGroupCommand : VkUiBaseCommand() {

    /**
     * Set by handle and read later by allowMessages. It is null when the request has no key.
     */
    private var key: String? = null

    private fun checkMessagesAllowed(groupId: Int) {
        // Because of the safe call, the request is neither built nor subscribed when
        // getDisposables() returns null, and then no event reaches the web app.
        getDisposables()?.add(GroupsIsMessagesAllowed(groupId, AuthBridge.getInstance().getUserId()).toUiObservable().subscribe(
                Consumer {
                    if (it) {
                        sendResult()
                    } else {
                        // The chain continues only if the bridge exists and checkAccess returns
                        // exactly true. A null bridge or a false result stops it here.
                        if (getBridge()?.run {
                                    checkAccess(
                                            JsApiMethodType.ALLOW_MESSAGES_FROM_GROUP,
                                            "VKWebAppAllowMessagesFromGroupFailed")
                                } == true) {
                            fetchGroup(groupId)
                        }
                    }
                }, Consumer {
            // Request errors are turned into bridge errors through VkAppsErrors.fromThrowable.
            getBridge()?.sendEvent(JsApiMethodType.ALLOW_MESSAGES_FROM_GROUP,
                    "VKWebAppAllowMessagesFromGroupFailed",
                    VkAppsErrors.fromThrowable(it))
        })
        )
    }

    private fun allowMessages(group: Group) {
        // The key saved by handle goes with the group id, and success is reported through the same
        // event as an already allowed group.
        getDisposables()?.add(GroupsAllowMessages(group.id, key).toUiObservable().subscribe(
                Consumer {
                    sendResult()
                }, Consumer {
            getBridge()?.sendEvent(JsApiMethodType.ALLOW_MESSAGES_FROM_GROUP,
                    "VKWebAppAllowMessagesFromGroupFailed",
                    VkAppsErrors.fromThrowable(it))
        })
        )
    }

    private fun fetchGroup(groupId: Int) {
        // The group is loaded only to fill the permission dialog, and a failure ends the request
        // with the usual failed event.
        getDisposables()?.add(GroupsGetById(groupId).toUiObservable().subscribe(
                Consumer {
                    showPermissionDialog(it)
                }, Consumer {
            getBridge()?.sendEvent(JsApiMethodType.ALLOW_MESSAGES_FROM_GROUP,
                    "VKWebAppAllowMessagesFromGroupFailed",
                    VkAppsErrors.fromThrowable(it))
        })
        )
    }

    private fun showPermissionDialog(group: Group) {
        // If the context is not a FragmentActivity, the method returns without sending any event.
        if (getContext() !is FragmentActivity) return
        val dialog = PermissionBottomSheetDialog.create(getContext()!!, group)
        dialog.setCallback(object : ConfirmationBottomSheetDialog.Callback {
            // Declining and cancelling are reported the same way: both send USER_DENIED and track
            // "deny".
            override fun onDecline() {
                getBridge()?.sendEvent(JsApiMethodType.ALLOW_MESSAGES_FROM_GROUP,
                        "VKWebAppAllowMessagesFromGroupFailed",
                        VkAppsErrors.Client.USER_DENIED.createError())
                getAnalytics()?.trackEvent("allow_messages_from_group", "deny")
            }

            override fun onCancel() {
                getBridge()?.sendEvent(JsApiMethodType.ALLOW_MESSAGES_FROM_GROUP,
                        "VKWebAppAllowMessagesFromGroupFailed",
                        VkAppsErrors.Client.USER_DENIED.createError())
                getAnalytics()?.trackEvent("allow_messages_from_group", "deny")
            }

            // Confirming does not answer the web app here. The answer comes from allowMessages
            // once its request finishes.
            override fun onConfirm() {
                allowMessages(group)
                getAnalytics()?.trackEvent("allow_messages_from_group", "allow")
            }
        })
        dialog.show((getContext() as FragmentActivity).supportFragmentManager, "")
        // "show" is tracked after the dialog is shown, so each request that reaches the dialog
        // logs show and then either allow or deny.
        getAnalytics()?.trackEvent("allow_messages_from_group", "show")
    }

    private fun sendResult() {
        getBridge()?.sendEvent(JsApiMethodType.ALLOW_MESSAGES_FROM_GROUP,
                "VKWebAppAllowMessagesFromGroupResult",
                JSONObject().put("result", true))
    }

    override fun handle(paramsString: String?) {
        try {
            val json = JSONObject(paramsString)
            // {} sends MISSING_PARAMS. {"group_id":"abc"} makes getInt throw, which is caught
            // below as INVALID_PARAMS.
            if (json.has("group_id")) {
                key = json.optString("key", null)
                checkMessagesAllowed(json.getInt("group_id"))
            } else {
                getBridge()?.sendEvent(JsApiMethodType.ALLOW_MESSAGES_FROM_GROUP,
                        "VKWebAppAllowMessagesFromGroupFailed",
                        VkAppsErrors.Client.MISSING_PARAMS.createError())
            }
        } catch (e: JSONException) {
            getBridge()?.sendEvent(JsApiMethodType.ALLOW_MESSAGES_FROM_GROUP,
                    "VKWebAppAllowMessagesFromGroupFailed",
                    VkAppsErrors.Client.INVALID_PARAMS.createError())
        }
    }
}
