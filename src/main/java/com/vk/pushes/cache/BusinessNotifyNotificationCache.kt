package com.vk.pushes.cache

import com.vk.pushes.dto.BusinessNotifyNotificationInfo

/** The shown community notices by peer. */
object BusinessNotifyNotificationCache : PeerCache<BusinessNotifyNotificationInfo>()
