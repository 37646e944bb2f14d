package com.dalsaza.lite

import android.content.Context
import com.vk.core.preference.Preference
import com.vk.pushes.j.NotificationHelper

/** The user's choice of notifications by type, within the system's setting for the app. */
object NotificationUtils {
    enum class Type { PrivateMessages, ChatMessages }

    @JvmStatic
    fun areNotificationsEnabled(context: Context, type: Type) =
        NotificationHelper.areNotificationsEnabled(context) && Preference.getDefault().getBoolean("notify_$type", true)
}
