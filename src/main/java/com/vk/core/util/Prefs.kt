package com.vk.core.util

import com.vk.core.preference.Preference

/** The notifications' settings, in the app's default preferences. */
object Prefs {
    /** At most this many of the app's notifications are shown at once: the system's own cap for an app. */
    @JvmStatic
    fun getNotificationLimit() = Preference.getDefault().getInt("notification_limit", 50)

    /** Until when (ms) notifications are silenced; 0 when they aren't. */
    @JvmStatic
    fun getDndUntil() = Preference.getDefault().getLong("dnd_until", 0L)

    @JvmStatic
    fun setDndUntil(until: Long) = Preference.getDefault().edit().putLong("dnd_until", until).apply()
}
