/*
 * Tracks do-not-disturb state. The global deadline is in milliseconds and kept through Prefs;
 * per-chat values come from the "notify" SharedPreferences and are in seconds. enableDnd sets the
 * global deadline and cancels all notifications. clearDnd writes 0, which isGlobalDndActive then
 * reads as inactive. nextDndOption picks the mute period to offer next for a chat, cycling 1 hour,
 * 24 hours, 7 days, then Int.MAX_VALUE.
 */
package com.vk.pushes.j

import android.content.Context

import com.dalsaza.lite.R
import com.vk.core.network.TimeProvider
import com.vk.core.util.Prefs
import com.vk.core.util.TimeUtils

import java.util.concurrent.TimeUnit

object DndHelper {

    /**
     * periodSeconds pairs with the title at the same index of R.array.dnd_periods, which needs at
     * least four entries.
     */
    class DndOption(val periodSeconds: Int, val title: String)

    private val snoozeDurationsMillis = listOf(
        TimeUnit.HOURS.toMillis(1),
        TimeUnit.HOURS.toMillis(8),
        TimeUnit.HOURS.toMillis(24)
    )

    private val enableWindowSeconds = TimeUnit.HOURS.toSeconds(4)

    private val dndPeriodsSeconds = listOf(
        TimeUnit.HOURS.toSeconds(1).toInt(),
        TimeUnit.HOURS.toSeconds(24).toInt(),
        TimeUnit.DAYS.toSeconds(7).toInt(),
        Int.MAX_VALUE
    )

    val snoozeDurations: List<Long>
        get() = snoozeDurationsMillis

    val globalDndUntil: Long
        get() = Prefs.getDndUntil()

    private fun now(): Long = TimeProvider.currentTimeMillis()

    /**
     * Stored in seconds under "dnd" plus the peer id; 0 when absent, so isChatDndActive is false
     * for chats never muted.
     */
    fun getChatDndUntil(context: Context, peerId: Int): Int {
        return context.getSharedPreferences("notify", Context.MODE_PRIVATE)
            .getInt(String.format("dnd%d", peerId), 0)
    }

    fun enableDnd(context: Context, durationMillis: Long): Long {
        // Milliseconds, matching now() and the comparison in isGlobalDndActive.
        val until = now() + durationMillis
        Prefs.setDndUntil(until)
        NotificationHelper.cancelAll(context)
        return until
    }

    /**
     * A null peerId is formatted as "null" in the keys, so all such calls share one pair of
     * entries.
     */
    fun nextDndOption(context: Context, peerId: Int?): DndOption {
        val sharedPreferences = context.getSharedPreferences("notify", Context.MODE_PRIVATE)
        val titles = context.resources.getStringArray(R.array.dnd_periods)
        val enabledTime = sharedPreferences.getInt(String.format("chat_enabled_time%d", peerId), 0)

        // enabledTime is in seconds; outside the 4 hour window the cycle restarts at the first period.
        if (TimeUtils.currentTimeSeconds() - enabledTime > enableWindowSeconds) {
            return DndOption(dndPeriodsSeconds[0], titles[0])
        }

        val periodSeconds = sharedPreferences.getInt(String.format("chat_dnd_period%d", peerId), 0)
        var index = dndPeriodsSeconds.indexOf(periodSeconds)

        // Example: a stored 86400 (24 hours) is index 1, so 7 days is offered; Int.MAX_VALUE stays
        // on the last option; an unknown value such as 0 gives -1 and restarts at 1 hour.
        if (index == dndPeriodsSeconds.size - 1) {
            return DndOption(dndPeriodsSeconds[index], titles[index])
        }
        if (dndPeriodsSeconds.size <= index || index < 0) {
            index = 0
        } else {
            index++
        }
        return DndOption(dndPeriodsSeconds[index], titles[index])
    }

    fun clearDnd() {
        Prefs.setDndUntil(0L)
    }

    fun isChatDndActive(context: Context, peerId: Int): Boolean {
        return getChatDndUntil(context, peerId) > TimeUtils.currentTimeSeconds()
    }

    fun isGlobalDndActive(): Boolean {
        return globalDndUntil > now()
    }
}
