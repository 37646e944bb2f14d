/*
 * Renders a peer's accumulated message pushes as one MessagingStyle notification. The container
 * holds the push's string map, parses its "context" JSON, and goes through Serializer as the map
 * followed by the update flag. The notification id is the peer id and the tag is "msg" plus that
 * id, so each new push for the peer replaces the one shown. Subclasses change the group, the style
 * and the large icon.
 */
package com.vk.pushes.notifications.im

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import com.dalsaza.lite.R
import com.vk.core.serialize.Serializer
import com.vk.pushes.dto.PushMessage
import com.vk.pushes.notifications.base.SimpleNotification
import org.json.JSONObject
import java.io.File

/**
 * A private message push: the peer's messages, oldest first, in one notification per peer (its
 * tag), in the messages' group. An update replaces it without alerting again.
 */
open class MessageNotification(
    context: Context,
    private val container: MessageNotificationContainer,
    private val avatar: Bitmap?,
    file: File?,
    private val pushes: List<PushMessage>
) : SimpleNotification(context, container, avatar, null, file) {

    /** A message push's fields, in its data ("context": peer_id, msg_id), kept through Serializer. */
    open class MessageNotificationContainer(data: Map<String, String>) : SimpleNotification.Payload(data), Serializer.StreamParcelable {
        /**
         * Parsed once. A missing "context" gives an empty object, so peerId is 0 and silent is
         * false.
         */
        private val json = SimpleNotification.Payload.parse(data)
        val title: String? get() = data["title"]
        val subtitle: String? get() = data["subtitle"]
        val peerId = json.optInt("peer_id")
        val extraData: String? get() = data["extra"]
        val chatExtraData: String? get() = data["chat_extra"]
        val silent get() = json.optBoolean("silent")
        /**
         * Kept outside the map, so it survives serialization only through the boolean written
         * after the entries.
         */
        var isUpdate = false
            private set

        /**
         * Null fields are dropped rather than stored, so their getters return null; for example, a
         * null subtitle leaves no "subtitle" key.
         */
        constructor(
            title: String?, text: String?, subtitle: String?, tag: String, silent: Boolean, sender: String?,
            peerId: Int, msgId: Int, mention: Boolean, extraData: String?, chatExtraData: String?
        ) : this(
            mapOf(
                "title" to title, "body" to text, "subtitle" to subtitle, "tag" to tag, "sender" to sender, "extra" to extraData, "chat_extra" to chatExtraData,
                "context" to JSONObject().put("peer_id", peerId).put("msg_id", msgId).put("silent", silent).put("mention", mention).toString()
            ).filterValues { it != null }.mapValues { it.value!! }
        )

        fun setUpdate(update: Boolean) {
            isUpdate = update
        }

        /**
         * Layout: the entry count, then each key and value string, then the update flag. readData
         * and both CREATORs read in this order.
         */
        override fun serializeTo(s: Serializer) {
            s.writeInt(data.size)
            data.forEach { (key, value) ->
                s.writeString(key)
                s.writeString(value)
            }
            s.writeBoolean(isUpdate)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<MessageNotificationContainer>() {
                override fun createFromSerializer(s: Serializer) =
                    MessageNotificationContainer(readData(s)).also { it.setUpdate(s.readBoolean()) }

                override fun newArray(size: Int) = arrayOfNulls<MessageNotificationContainer>(size)
            }

            /**
             * Reads the stated number of pairs; the !! throws if a string comes back null.
             */
            fun readData(s: Serializer) = (0 until s.readInt()).associate { s.readString()!! to s.readString()!! }
        }
    }

    override val tag: String? = peerTag(container.peerId)
    /**
     * The peer id doubles as the notification id, which MessageNotificationCache.remove relies on.
     * Together with the tag, it selects the notification that each push replaces.
     */
    override val notificationId = container.peerId

    /** The group the notification goes in. */
    protected open val group = "message_group"

    /** The conversation's style: the messages under their senders. */
    protected open fun style(): NotificationCompat.MessagingStyle {
        val style = NotificationCompat.MessagingStyle(Person.Builder().setName(context.getString(R.string.you)).build())
        // Every message gets time 0. A push with no sender is shown under the container's title.
        pushes.forEach { style.addMessage(it.message, 0L, Person.Builder().setName(it.sender ?: container.title).build()) }
        return style
    }

    /**
     * Builds from scratch instead of calling the base builder, so base actions, content intent and
     * big picture are not added. isUpdate makes a replacement notification quiet.
     */
    override fun createNotification(): Notification = NotificationCompat.Builder(context, channelId)
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle(container.title)
        .setContentText(pushes.lastOrNull()?.message)
        .setLargeIcon(largeIcon())
        .setStyle(style())
        .setGroup(group)
        .apply { if (container.silent) setNotificationSilent() }
        .setOnlyAlertOnce(container.isUpdate)
        .setAutoCancel(true)
        .build()

    /** The picture beside the messages: the sender's. */
    protected open fun largeIcon(): Bitmap? = avatar

    companion object {
        fun peerTag(peerId: Int) = "msg$peerId"

        fun messageTag(peerId: Int, messageId: Int) = "msg${peerId}_$messageId"
    }
}
