/*
 * Turns a push payload, a string map keyed by names such as "type", "image", "big_image" and
 * "url", into a notification object, or null when nothing should be shown. createNotification
 * first resolves the small icon and the big image, then picks one notification class from the
 * "type" value. The message, business, money-send and URL types go through helper methods that may
 * check notification settings, read caches or call the network. Every image, cache and network
 * load here blocks the calling thread until it yields a value, so the whole build runs
 * synchronously. Image URLs come from JSON arrays stored as strings in the map.
 */
package com.vk.pushes.j

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import com.vk.api.internal.utils.Utils
import com.vk.api.money.MoneyGetTransfer
import com.vk.core.extensions.blockingFirstOrNull
import com.vk.core.extensions.blockingGetOrNull
import com.vk.core.util.OsUtil
import com.vk.dto.common.NotificationImage
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.VKImageLoader
import com.vk.log.L
import com.vk.pushes.cache.BusinessNotifyNotificationCache
import com.vk.pushes.cache.MessageNotificationCache
import com.vk.pushes.notifications.ShowMessageNotification
import com.vk.pushes.notifications.UrlNotification
import com.vk.pushes.notifications.ValidateActionNotification
import com.vk.pushes.notifications.ValidateDeviceNotification
import com.vk.pushes.notifications.custom.BirthdayNotification
import com.vk.pushes.notifications.custom.CommentNotification
import com.vk.pushes.notifications.custom.FriendFoundNotification
import com.vk.pushes.notifications.custom.FriendRequestNotification
import com.vk.pushes.notifications.custom.GroupInviteNotification
import com.vk.pushes.notifications.custom.MissedCallNotification
import com.vk.pushes.notifications.custom.MoneyRequestNotification
import com.vk.pushes.notifications.custom.MoneySendNotification
import com.vk.pushes.notifications.custom.PostNotification
import com.vk.pushes.notifications.custom.TagPhotoNotification
import com.vk.pushes.notifications.base.BaseNotification
import com.vk.pushes.notifications.base.SimpleNotification
import com.vk.pushes.notifications.im.BusinessNotifyNotification
import com.vk.pushes.notifications.im.ChatMessageNotification
import com.vk.pushes.notifications.im.MessageNotification
import com.vk.pushes.notifications.im.MsgRequestAcceptedNotification
import com.vk.pushes.notifications.im.MsgRequestPendingNotification
import com.dalsaza.lite.NotificationUtils
import com.dalsaza.lite.im.notifications.NotificationFileLoaderHelper
import java.io.File
import org.json.JSONArray

object NotificationBuilder {

    /**
     * Returns null when the map has no "type". A malformed JSON array under "image" or "big_image"
     * makes JSONArray throw, and nothing in this method catches it, so the error reaches the
     * caller.
     */
    fun createNotification(context: Context, map: Map<String, String>): BaseNotification? {
        val type = map["type"] ?: return null
        // The icon is only loaded when an "image" entry exists; loadImageBitmap can still return
        // null if no URL is found or the load yields nothing.
        val image = if (map["image"] != null) loadImageBitmap(map) else null
        val hasFirebaseNotification = OsUtil.isAtLeastP()
        val hasBigImage = getBigImageUrl(map)
        // The big image is passed either as a bitmap or as a file, depending on the system
        val bigImage = if (hasBigImage != null && hasBigImage.isNotEmpty() && !hasFirebaseNotification) loadBitmap(hasBigImage) else null
        // At most one of bigImage and bigImageFile is non-null: the bitmap when
        // OsUtil.isAtLeastP() is false, the file when it is true. An empty or missing big-image
        // URL gives neither.
        val bigImageFile = if (hasBigImage != null && hasBigImage.isNotEmpty() && hasFirebaseNotification) NotificationFileLoaderHelper.loadFile(hasBigImage) else null

        // Branches are tried in order, so a type in messageTypes never reaches a later branch. A
        // null from a helper is returned as it is rather than falling through. Any type that
        // matches no branch, including an unknown one, is handled as a URL notification.
        return when {
            // Message notifications receive only bigImageFile, so when isAtLeastP() is false they
            // carry no big image.
            PushTypes.messageTypes().contains(type) -> createMessageNotification(context, type, map, image, bigImageFile)
            type == "message_request" -> MsgRequestPendingNotification(context, map, image, bigImage, bigImageFile)
            type == "message_request_accepted" -> MsgRequestAcceptedNotification(context, map, image, bigImage, bigImageFile)
            type == "business_notify" -> createBusinessNotifyNotification(context, map, image)
            type == "friend_found" -> FriendFoundNotification(context, map, image, bigImage, bigImageFile)
            type == "friend" -> FriendRequestNotification(context, map, image, bigImage, bigImageFile)
            type in PushTypes.groupInviteTypes() -> GroupInviteNotification(context, map, image, bigImage, bigImageFile)
            type == "comment" -> CommentNotification(context, map, image, bigImage, bigImageFile)
            type == "post" -> PostNotification(context, map, image, bigImage, bigImageFile)
            type == "tag_photo" -> TagPhotoNotification(context, map, image, bigImage, bigImageFile)
            type == "birthday" -> BirthdayNotification(context, map, image, bigImage, bigImageFile)
            type == "money_send" -> createMoneySendNotification(context, map, image, bigImage, bigImageFile)
            type == "money_request" -> MoneyRequestNotification(context, map, image, bigImage, bigImageFile)
            type == "validate_action" -> ValidateActionNotification(context, map, image, bigImage, bigImageFile)
            type == "validate_device" -> ValidateDeviceNotification(context, map, image, bigImage, bigImageFile)
            type == "show_message" -> ShowMessageNotification(context, map, image, bigImage, bigImageFile)
            type == "missed_call" -> MissedCallNotification(context, map, image, bigImage, bigImageFile)
            else -> createUrlNotification(context, map, image, bigImage, bigImageFile)
        }
    }

    private fun createMessageNotification(context: Context, type: String, map: Map<String, String>, image: Bitmap?, bigImageFile: File?): BaseNotification? {
        // Logs and returns null for a type outside messageTypes instead of building a
        // notification.
        if (type !in PushTypes.messageTypes()) {
            L.e("Unexpected push type")
            return null
        }
        // Only "msg" counts as a private message. Every other message type is checked against the
        // chat settings and later built as a chat notification.
        val notificationType = if (type == "msg") NotificationUtils.Type.PrivateMessages else NotificationUtils.Type.ChatMessages
        L.log("[Push]: NotificationUtils.areNotificationsEnabled = ${NotificationUtils.areNotificationsEnabled(context, notificationType)}")
        if (!NotificationUtils.areNotificationsEnabled(context, notificationType)) return null

        val payload = MessageNotification.MessageNotificationContainer(map)
        // The notification shows the cached recent pushes for the payload's peerId. A missing
        // cache entry, a null result from the blocking read or an empty list all end with no
        // notification.
        val lastMessages = MessageNotificationCache[payload.peerId]?.blockingGetOrNull()?.pushes.orEmpty()
        L.log("[Push]: lastMessages.isEmpty = ${lastMessages.isEmpty()}")
        if (lastMessages.isEmpty()) return null

        return when {
            type == "msg" -> MessageNotification(context, payload, image, bigImageFile, lastMessages)
            else -> ChatMessageNotification(context, payload, image, bigImageFile, lastMessages, loadChatBitmap(map))
        }
    }

    private fun createBusinessNotifyNotification(context: Context, map: Map<String, String>, image: Bitmap?): BaseNotification? {
        val notificationType = NotificationUtils.Type.PrivateMessages
        L.log("[Push]: NotificationUtils.areNotificationsEnabled = ${NotificationUtils.areNotificationsEnabled(context, notificationType)}")
        if (!NotificationUtils.areNotificationsEnabled(context, notificationType)) return null

        val payload = BusinessNotifyNotification.BusinessNotifyNotificationContainer(map)
        // Follows the same rule as messages: nothing is shown unless the cache for this peerId
        // holds at least one entry.
        val messages = BusinessNotifyNotificationCache[payload.peerId]?.blockingGetOrNull()?.notifications.orEmpty()
        if (messages.isEmpty()) return null

        return BusinessNotifyNotification(context, payload, image, messages)
    }

    private fun createMoneySendNotification(context: Context, map: Map<String, String>, image: Bitmap?, bigImage: Bitmap?, bigImageFile: File?): BaseNotification? {
        val json = SimpleNotification.Payload.parse(map)

        val txId = json.optInt("tx_id")
        val fromId = json.optInt("from_id")
        val fromAccessKey = json.optString("from_access_key")
        val toId = json.optInt("to_id")
        val toAccessKey = json.optString("to_access_key")

        // The constructor order differs from the read order above, with both ids coming before
        // both access keys.
        val getTransfer = MoneyGetTransfer(txId, fromId, toId, fromAccessKey, toAccessKey)
        // Blocks the calling thread on the network request; on no result the transfer's id and
        // accept link stay null and the notification is still built, without its action.
        val transfer = getTransfer.toObservable().blockingFirstOrNull()
        val transferId = transfer?.id
        val acceptUrl = transfer?.acceptUrl

        return MoneySendNotification(context, MoneySendNotification.MoneySendPayload(map, transferId, acceptUrl), image, bigImage, bigImageFile)
    }

    private fun createUrlNotification(context: Context, map: Map<String, String>, image: Bitmap?, bigImage: Bitmap?, bigImageFile: File?): BaseNotification? {
        // Both a missing "url" and an empty one return null, so an unknown push type without a
        // link produces no notification.
        val url = map["url"] ?: return null
        if (TextUtils.isEmpty(url)) return null
        // A community mail deep link produces no notification here when
        // Utils.isCommunityAppInstalled reports that the community app is present.
        if (url.startsWith("vk://vk.com/mail?community=") && Utils.isCommunityAppInstalled(context)) return null

        return UrlNotification(context, map, image, bigImage, bigImageFile)
    }

    private fun loadChatBitmap(map: Map<String, String>): Bitmap? {
        // The shape type is read from "image_type", the same key the icon uses, so the icon and
        // the chat avatar always get the same shaping.
        val type = map["image_type"]
        return getChatImageUrl(map)?.let {
            loadTypedBitmap(it, type)
        }
    }

    private fun loadImageBitmap(map: Map<String, String>): Bitmap? {
        return getImageUrl(map)?.let {
            loadTypedBitmap(it, map["image_type"])
        }
    }

    private fun loadTypedBitmap(url: String, type: String?): Bitmap? {
        // Types listed in circleImageTypes get a circle-cropped bitmap. Any other value, including
        // null, gets rounded corners.
        val observable = if (type in PushTypes.circleImageTypes()) VKImageLoader.getCircleBitmap(url) else VKImageLoader.getRoundedCornersBitmap(url)
        return observable.blockingFirstOrNull()
    }

    /**
     * Loads the bitmap without any cropping; it is only used for the big image.
     */
    private fun loadBitmap(url: String): Bitmap? = VKImageLoader.getBitmap(Uri.parse(url)).blockingFirstOrNull()

    fun getBigImageUrl(map: Map<String, String>): String? {
        return map["big_image"]?.let {
            // Picks the URL from the image set that suits a 1440 by 720 target. The result can be
            // empty, and createNotification treats that as no big image.
            NotificationImage.fromJson(JSONArray(it)).urlForSize(1440, 720)
        }
    }

    fun getChatImageUrl(map: Map<String, String>): String? {
        return map["chat_image"]?.let {
            val image = NotificationImage.fromJson(JSONArray(it))
            // Takes the first image variant without choosing by size. An empty array gives null,
            // so no chat avatar is loaded.
            image.getImages().firstOrNull()?.getUrl()
        }
    }

    fun getImageUrl(map: Map<String, String>): String? {
        return map["image"]?.let {
            val images = NotificationImage.fromJson(JSONArray(it))
            // Chooses the variant that matches the 56dp icon width converted to the device's
            // pixels.
            images.urlForWidth(ImageScreenSize.SIZE_56DP.pixels())
        }
    }
}
