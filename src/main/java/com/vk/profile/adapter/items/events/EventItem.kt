/*
 * Holds a Group for a recycler row and builds its date text. The text is tinted with the accent
 * colour when the start time falls in a short window after the start of the day given by
 * TimeUtils.calendar().
 */
package com.vk.profile.adapter.items.events

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.vk.common.recycler.RecyclerItem
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.TimeUtils
import com.vk.dto.group.Group
import com.dalsaza.lite.R

import java.util.Calendar

@SuppressLint("DefaultLocale")
class EventItem(val group: Group) : RecyclerItem() {

    val description by lazy { formatDate(group) }

    override fun viewType(): Int = 1

    companion object {
        fun formatDate(group: Group): CharSequence {
            val date = TimeUtils.formatDate(group.startTime, false, true)
            val t = date.capitalize()
            // Zeroing the hour, minute, second and millisecond fields gives that day's midnight in
            // milliseconds; group.startTime is in seconds, hence the * 1000L below.
            val startWeek = TimeUtils.calendar().apply {
                set(Calendar.MINUTE, 0)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            // Highlight events starting within the next three days
            if (startWeek + 1 <= group.startTime * 1000L && startWeek + 3 * 86_400_000L > group.startTime * 1000L) {
                // Example: with midnight M, a start at M + 30 hours is tinted, but a start exactly
                // at M or at M + 72 hours is not, because the test is strictly after M and
                // strictly before M + 3 days.
                return SpannableStringBuilder().apply {
                    append(t)
                    setSpan(ForegroundColorSpan(VKThemeHelper.resolveColor(R.attr.accent)), 0, t.length, 0)
                }
            }
            return t
        }
    }
}
