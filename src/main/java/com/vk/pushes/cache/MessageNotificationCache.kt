package com.vk.pushes.cache

import com.vk.pushes.dto.MessageNotificationInfo

/** The shown message notifications by peer. */
object MessageNotificationCache : PeerCache<MessageNotificationInfo>() {
    /** Forgets a notification's messages: a message notification's id is its peer's. */
    fun remove(notificationId: Int) = clear(notificationId)
}
