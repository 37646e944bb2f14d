package com.vk.dto.notifications

import org.json.JSONObject

/**
 * One notification: its header and text, the sender's picture, the time, what a tap does, its
 * buttons, and the buttons a swipe shows (actions: left and right). Long text shows cut until
 * expanded.
 */
class NotificationItem(private val json: JSONObject) {
    /** The buttons a swipe shows on each side. */
    class Actions(val leftButtons: List<NotificationButton>?, val rightButtons: List<NotificationButton>?)

    val id: String = json.optString("id")
    val date = json.optInt("date")
    val header: String = json.optString("header")
    val text: String = json.optString("text")
    val imageUrl: String? = json.optString("image_url").ifEmpty { null }
    val action = NotificationAction.parse(json.optJSONObject("action"))
    val buttons = NotificationButton.list(json.optJSONArray("buttons"))
    val actions = json.optJSONObject("actions")?.let {
        Actions(NotificationButton.list(it.optJSONArray("left_buttons")), NotificationButton.list(it.optJSONArray("right_buttons")))
    }

    /** The money transfer the notification is of, if any. */
    val transferId: Int? = json.optInt("transfer_id").takeIf { it != 0 }

    var isExpanded = false
        private set

    fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
    }

    fun isSame(other: NotificationItem) = id == other.id

    fun toJson() = json
}
