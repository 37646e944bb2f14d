/*
 * Keeps a peer's message notification in step with edits and deletions, using the model in
 * MessageNotificationCache. updateMessageText replaces one cached push; dismissMessage removes one
 * push or every push up to an id. Both rebuild the container from the newest remaining push, write
 * the model back to the cache and show a new notification, chat style when peerId exceeds
 * 2,000,000,000. When nothing is left, dismissNotification clears the cache and cancels the peer's
 * notification. On API 24+ the message group is then checked at once and after 100 ms, and id 3 is
 * cancelled once at most one group notification remains.
 */
package com.vk.pushes.j

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.annotation.RequiresApi

import com.vk.core.extensions.blockingGetOrNull
import com.vk.core.util.OsUtil
import com.vk.imageloader.VKImageLoader
import com.vk.pushes.cache.MessageNotificationCache
import com.vk.pushes.dto.MessageNotificationInfo
import com.vk.pushes.dto.PushMessage
import com.vk.pushes.notifications.im.ChatMessageNotification
import com.vk.pushes.notifications.im.MessageNotification
import com.dalsaza.lite.im.notifications.NotificationFileLoaderHelper

object MessageNotificationHelper {

    /**
     * Bound to the main looper, so delayed checks run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    @RequiresApi(Build.VERSION_CODES.N)
    private fun dismissSummaryIfSingle(context: Context) {
        // A count of 0, including the failure result of countGroupNotifications, also cancels id
        // 3.
        if (countActiveGroupNotifications(context) <= 1) {
            NotificationHelper.cancelNotificationById(context, 3)
        }
    }

    /**
     * Counts active notifications in the message group; 0 on failure
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun countGroupNotifications(manager: NotificationManager): Int {
        return try {
            val active = manager.activeNotifications ?: return 0
            var count = 0
            for (sbn in active) {
                // Only "message_group" is counted; business notify notifications are counted
                // separately by BusinessNotifyNotificationHelper.
                if (sbn.notification.group == "message_group") {
                    count++
                }
            }
            count
        } catch (e: Exception) {
            0
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun scheduleGroupCheck(context: Context) {
        dismissSummaryIfSingle(context)
        // The first check can run before the cancel just issued shows up in activeNotifications,
        // so it is repeated 100 ms later.
        handler.postDelayed(DelayedMessageCheck(context), 100)
    }

    private class DelayedMessageCheck(private val context: Context) : Runnable {
        override fun run() {
            dismissSummaryIfSingle(context)
        }
    }

    fun showNotification(context: Context, peerId: Int){
        // Only cancels by the peer tag; nothing is shown here.
        NotificationHelper.cancelNotification(context, MessageNotification.peerTag(peerId))
        if (OsUtil.isAtLeastN()) {
            scheduleGroupCheck(context)
        }
    }

   fun updateMessageText(
        context: Context, peerId: Int, messageId: Int, newText: String, newSender: String?
    ) {
        // Blocks on the cache; a missing entry, null container or null or empty pushes leave the
        // notification untouched.
        val notifications = MessageNotificationCache.get(peerId)?.blockingGetOrNull() ?: return

        val container = notifications.container ?: return

        val pushes = notifications.pushes ?: return

        if (pushes.isEmpty()) {
            return
        }

        // Sort pushes by ID ascending
        val sortedPushes = pushes.sortedBy { it.id }.toMutableList()

        // Find the index of the message we want to update
        val targetIndex = sortedPushes.indexOfFirst { it.id != null && it.id == messageId }

        // Only an exact id match is edited; an id that is not cached changes nothing.
        if (targetIndex < 0) {
            return
        }
        // Only id, text and sender are set; any other data of the old push is not carried over.
        val updatedPush = PushMessage(
            id = messageId, message = newText, sender = newSender
        )
        sortedPushes[targetIndex] = updatedPush

        // If the edited message is the newest, the preview shows the new text; otherwise the
        // preview still shows the newest message.
        val newLastMsg = sortedPushes.last()

        val newContainer = MessageNotification.MessageNotificationContainer(
            (notifications.container)!!.title,
            newLastMsg.message,
            (notifications.container)!!.subtitle,
            MessageNotification.messageTag(peerId, newLastMsg.id ?: 0),
            false,
            newLastMsg.sender,
            peerId,
            newLastMsg.id ?: 0,
            false,
            container.extraData,
            container.chatExtraData
        ).also {
            it.setUpdate(true)
        }



        val updatedModel = MessageNotificationInfo(
            container = newContainer,
            title = notifications.title,
            message = notifications.message,
            pushes = sortedPushes,
            extra = notifications.extra
        )


        // Update the cache with modified model
        MessageNotificationCache.put(peerId, updatedModel)

        // Blocking loads: the avatar comes from title and the chat avatar from extra, and either
        // is null if loading fails.
        val avatar = VKImageLoader.getNotificationImage(notifications.title).blockingGetOrNull()
        val chatAvatar = VKImageLoader.getNotificationImage(notifications.extra).blockingGetOrNull()
        // The message file is loaded only on API 28+ and only when message is non-null.
        val messageFile = if (OsUtil.isAtLeastP()) {
            notifications.message?.let { NotificationFileLoaderHelper.loadFile(it) }
        } else null

        // Example: peerId 2000000005 gets ChatMessageNotification with the chat avatar; peerId 123
        // gets a plain MessageNotification.
        val notification = if (peerId > 2_000_000_000) {
            ChatMessageNotification(
                context,
                newContainer,
                avatar,
                messageFile,
                sortedPushes,
                chatAvatar
            )
        } else {
            MessageNotification(
                context,
                newContainer,
                avatar,
                messageFile,
                sortedPushes
            ) // Regular message notification - create new instance with updated text

        }

        notification.show(context)
    }

    fun dismissMessage(context:Context,peerId : Int, messageId : Int, before : Boolean){
        val notifications = MessageNotificationCache.get(peerId)?.blockingGetOrNull() ?: return
        notifications.container ?: return
        val pushes = notifications.pushes
        if (pushes.isNullOrEmpty()) return
        // Null ids sort first and never match the search below.
        val sortedPushes = pushes.sortedBy(PushMessage::id)

        // Find index of the last message with id up to messageId
        val messageIndex = sortedPushes.indexOfLast { it.id != null && it.id <= messageId }

        // Every cached message is newer than messageId, or the single message is not cached, so
        // nothing is removed.
        if (messageIndex < 0 || (!before && sortedPushes[messageIndex].id != messageId)) {
            return
        }

        // Either keep the messages after that one (newer), or drop only that one
        val newList = if (before) sortedPushes.subList(messageIndex + 1, sortedPushes.size) else sortedPushes.toMutableList().also {
            it.removeAt(messageIndex)
        }
        // Example with ids 3, 5, 8: messageId 5 with before keeps [8], without it keeps [3, 8];
        // messageId 6 without before finds id 5 at that index and returns unchanged.
        if(newList.isEmpty()){
            dismissNotification(context, peerId)
            return
        }

        val lastMsg = newList.last()

        val newContainer = MessageNotification.MessageNotificationContainer(
            (notifications.container)!!.title,
            lastMsg.message,
            (notifications.container)!!.subtitle,
            MessageNotification.messageTag(peerId, lastMsg.id ?: 0),
            false,
            lastMsg.sender,
            peerId,
            lastMsg.id ?: 0,
            false,
            requireNotNull(notifications.container).extraData,
            requireNotNull(notifications.container).chatExtraData
        ).also {
            it.setUpdate(true)
        }


        // Update cache
        val updatedModel = MessageNotificationInfo(
            container = newContainer,
            title = notifications.title,
            message = notifications.message,
            pushes = newList,
            extra = notifications.extra
        )
        // The trimmed list is cached before the blocking image loads below.
        MessageNotificationCache.put(peerId, updatedModel)

        val avatar = VKImageLoader.getNotificationImage(notifications.title).blockingGetOrNull()
        val chatAvatar = VKImageLoader.getNotificationImage(notifications.extra).blockingGetOrNull()
        val messageFile = if (OsUtil.isAtLeastP()) {notifications.message?.let { NotificationFileLoaderHelper.loadFile(it) } } else null

        val notification = if (peerId > 2_000_000_000) {
            ChatMessageNotification(
                context,
                newContainer,
                avatar,
                messageFile,
                newList,
                chatAvatar
            )
        } else {
            MessageNotification(
                context,
                newContainer,
                avatar,
                messageFile,
                newList
            ) // Regular message notification
        }

        notification.show(context)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun countActiveGroupNotifications(context: Context): Int {
        val manager = NotificationHelper.notificationManager(context)
        return countGroupNotifications(manager)
    }

    /**
     * Clearing the cache first means later edits or removals for this peer find no entry and
     * return early.
     */
    fun dismissNotification(context: Context, peerId: Int) {
        MessageNotificationCache.clear(peerId)
        showNotification(context, peerId)

    }
}
