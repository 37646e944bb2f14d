package com.vk.core.util

import com.vk.core.network.TimeProvider

/** The time, as the server keeps it. */
object TimeUtils {
    @JvmStatic
    fun currentTimeSeconds() = (TimeProvider.currentTimeMillis() / 1000).toInt()

    /** The date and time of seconds since the epoch, in the device's format. */
    @JvmStatic
    fun formatTime(seconds: Int): String = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT).format(java.util.Date(seconds * 1000L))

    /** Now, in the device's calendar. */
    @JvmStatic
    fun calendar(): java.util.Calendar = java.util.Calendar.getInstance().apply { timeInMillis = TimeProvider.currentTimeMillis() }

    /** How far into the day (the device's) it is now. */
    @JvmStatic
    fun getTimeOfDayMillis(): Long {
        val now = calendar()
        return ((now.get(java.util.Calendar.HOUR_OF_DAY) * 60L + now.get(java.util.Calendar.MINUTE)) * 60 + now.get(java.util.Calendar.SECOND)) * 1000
    }

    /** How long ago the time (seconds) was: "5 minutes ago". */
    @JvmStatic
    fun formatRelativeTime(time: Int): CharSequence = android.text.format.DateUtils.getRelativeTimeSpanString(time * 1000L, TimeProvider.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS)

    /** The day of the time (seconds): "14 December", with the year when withYear, and the weekday before it when withWeekday. */
    @JvmStatic
    @JvmOverloads
    fun formatDate(time: Int, withYear: Boolean, withWeekday: Boolean = false): String =
        java.text.SimpleDateFormat((if (withWeekday) "EEEE, " else "") + "d MMMM" + (if (withYear) " yyyy" else ""), java.util.Locale.getDefault())
            .format(java.util.Date(time * 1000L))
}
