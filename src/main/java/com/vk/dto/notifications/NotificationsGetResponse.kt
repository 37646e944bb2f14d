package com.vk.dto.notifications

import org.json.JSONObject

/**
 * A page of notifications: its rows (the friend requests row first, where there are any), the
 * cursor of the next page, the last and newest seen ids, the unread counters and when to ask again.
 */
class NotificationsGetResponse(json: JSONObject) {
    /** A row: a notification, the friend requests or the empty list's stub. */
    class NotificationsResponseItem private constructor(val notification: NotificationItem?, val friendRequests: FriendRequestsItem?) {
        val isNotification get() = notification != null
        val isFriendRequests get() = friendRequests != null
        val isEmptyStub get() = notification == null && friendRequests == null

        /** Hidden by the user: it shows only where hidden rows are allowed. */
        val isHidden get() = notification?.toJson()?.optBoolean("hidden") == true

        companion object {
            fun fromNotification(notification: NotificationItem) = NotificationsResponseItem(notification, null)

            fun fromFriendRequests(requests: FriendRequestsItem) = NotificationsResponseItem(null, requests)

            fun createEmpty() = NotificationsResponseItem(null, null)
        }
    }

    val items: List<NotificationsResponseItem> = listOfNotNull(json.optJSONObject("friend_requests")?.let { NotificationsResponseItem.fromFriendRequests(FriendRequestsItem(it)) }) +
        (0 until (json.optJSONArray("items")?.length() ?: 0)).map { NotificationsResponseItem.fromNotification(NotificationItem(json.getJSONArray("items").getJSONObject(it))) }
    val nextFrom: String? = json.optString("next_from").ifEmpty { null }
    /** The time the user last viewed the list, and the newest notification's time, which viewing now marks read. */
    val newestSeenId: Int? = json.optInt("last_viewed").takeIf { json.has("last_viewed") }
    val lastSeenId: Int? = items.mapNotNull { it.notification?.date }.maxOrNull() ?: newestSeenId
    val unreadCount: Int? = json.optInt("count").takeIf { json.has("count") }
    val extraCounter: Int? = json.optInt("extra_counter").takeIf { json.has("extra_counter") }
    val nextRefreshDelay: Int? = json.optInt("ttl").takeIf { json.has("ttl") }
}
