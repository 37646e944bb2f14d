package com.vk.music.notifications.background

import android.content.Context
import com.dalsaza.lite.R
import com.vk.music.notifications.SubscriptionNotification

/** How much background listening the account has left, on the player's channel. */
class RemainingBackgroundTimeNotification(context: Context, data: Data) :
    SubscriptionNotification(context, SubscriptionNotification.Data(context.getString(R.string.music_background_time_title), data.remainingTimeText), NOTIFICATION_ID) {
    class Data(val remainingTimeText: String)
}

private const val NOTIFICATION_ID = 7002
