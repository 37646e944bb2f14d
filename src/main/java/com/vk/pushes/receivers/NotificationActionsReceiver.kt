package com.vk.pushes.receivers

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.app.RemoteInput
import com.dalsaza.lite.R
import com.dalsaza.lite.data.Groups
import com.dalsaza.lite.fragments.gifts.GiftsCatalogFragment
import com.vk.api.base.ApiRequest
import com.vk.api.base.showToastError
import com.vk.api.friends.FriendsAdd
import com.vk.api.groups.GroupsJoin
import com.vk.api.groups.GroupsLeave
import com.vk.common.links.LinkProcessor
import com.vk.pushes.j.NotificationHelper
import org.json.JSONObject

/**
 * Takes the notifications' actions: a friend request or community invitation answered, a like, a
 * reply to a comment, a gift, a money transfer accepted. The API's answer comes to the consumers,
 * which reload the friends or communities and tell the user; the done notification goes.
 */
class NotificationActionsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = processIntent(context, intent)

    companion object {
        @SuppressLint("CheckResult")
        fun processIntent(context: Context, intent: Intent) {
            val error = ReceiverErrorConsumer(context, intent)
            val ownerId = intent.getIntExtra("owner_id", 0)
            val itemId = intent.getIntExtra("item_id", 0)
            val type = intent.getStringExtra("type")
            when (intent.action) {
                "friend_accept" -> FriendsAdd(intent.getIntExtra("user_id", 0), null).toUiObservable()
                    .subscribe(FriendsUpdateIntegerConsumer(context, intent), error)
                "friend_decline" -> ApiRequest<JSONObject>("friends.delete").addParam("user_id", intent.getIntExtra("user_id", 0)).toUiObservable()
                    .map { it.getJSONObject("response").optInt("success") }.subscribe(FriendsUpdateIntegerConsumer(context, intent), error)
                "group_accept" -> GroupsJoin(intent.getIntExtra("group_id", 0), false).toUiObservable()
                    .subscribe(GroupsEnableAndNotifyConsumer(context, intent), error)
                "group_decline" -> GroupsLeave(intent.getIntExtra("group_id", 0), "push").toUiObservable()
                    .subscribe(ReceiverNotifyConsumer(context, intent), GroupsErrorConsumer.instance)
                "like" -> ApiRequest<JSONObject>("likes.add").addParam("type", type).addParam("owner_id", ownerId).addParam("item_id", itemId)
                    .toUiObservable().map { true }.subscribe(ReceiverNotifyConsumer(context, intent), error)
                "comment_send" -> {
                    val text = RemoteInput.getResultsFromIntent(intent)?.getCharSequence("message")?.toString() ?: return
                    ApiRequest<JSONObject>("wall.createComment").addParam("owner_id", ownerId).addParam("post_id", itemId)
                        .addParam("reply_to_comment", intent.getIntExtra("reply_id", 0).takeIf { it != 0 }?.toString()).addParam("message", text)
                        .toUiObservable().map { true }.subscribe(ReceiverNotifyConsumer(context, intent), error)
                }
                "gift_send" -> {
                    GiftsCatalogFragment.open(context, arrayListOf(intent.getIntExtra("user_id", 0)), "push")
                    notifyUser(context, intent, false)
                }
                "accept_money" -> {
                    LinkProcessor.open(context, intent.getStringExtra("accept_url").orEmpty())
                    notifyUser(context, intent, false)
                }
            }
        }

        /** The action is done: its notification goes, and with [isSync] (an answer of the server's) the user is told. */
        fun notifyUser(context: Context, intent: Intent, isSync: Boolean) {
            val manager = NotificationHelper.notificationManager(context)
            manager.cancel(intent.getStringExtra("notification_tag"), intent.getIntExtra("notification_id", 0))
            if (isSync) Toast.makeText(context, R.string.push_action_done, Toast.LENGTH_SHORT).show()
        }

        /** The action failed: the user is told, and the notification stays for another try. */
        fun handleError(context: Context, intent: Intent, t: Throwable) = t.showToastError()

        /** The user's communities are reloaded, as an answer to an invitation may have changed them. */
        fun refresh() = Groups.reload(true)
    }
}
