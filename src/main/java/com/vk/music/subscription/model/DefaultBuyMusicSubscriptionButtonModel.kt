package com.vk.music.subscription.model

import com.vk.dto.common.data.Subscription

/** The buy button's model: the music subscription it offers. */
class DefaultBuyMusicSubscriptionButtonModel {
    val subscription = Subscription(MUSIC_SUBSCRIPTION_ID)

    companion object {
        const val MUSIC_SUBSCRIPTION_ID = "music_subscription"
    }
}
