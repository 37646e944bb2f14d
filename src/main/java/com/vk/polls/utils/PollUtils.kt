/*
 * Builds share links and readable status subtitles for polls. getPollUrl passes a poll's owner id,
 * id and board flag into buildPollUrl. getPollSubtitle joins an anonymity label with a finished
 * status, with remaining time or an end date from formatEndDate, or with the owner's name.
 * formatEndDate reuses one lazily created Calendar and resets it to the current time at the start
 * of each call.
 */
package com.vk.polls.utils

import android.content.res.Resources

import app.ui.resources.ArrayIds
import app.ui.resources.ResStrings
import app.ui.resources.StringIds

import com.vk.core.network.TimeProvider
import com.vk.core.util.AppContextHolder
import com.vk.dto.polls.Poll
import com.vk.log.L

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

object PollUtils {

    /**
     * Shared across calls and changed in place: each formatEndDate call first sets it to now and
     * then to the end time.
     */
    private val calendar: Calendar by lazy { Calendar.getInstance() }

    private val minuteMillis = TimeUnit.MINUTES.toMillis(1)

    private val hourMillis = TimeUnit.HOURS.toMillis(1)

    private val dayMillis = TimeUnit.DAYS.toMillis(1)

    fun buildPollUrl(ownerId: Int, id: Int, isBoard: Boolean): String {
        val pattern = if (isBoard) {
            "https://vk.com/board_poll%d_%d"
        } else {
            "https://vk.com/poll%d_%d"
        }
        // Locale.ENGLISH keeps the formatted ids in ASCII digits whatever the device locale is.
        return String.format(Locale.ENGLISH, pattern, ownerId, id)
    }

    fun getPollUrl(poll: Poll): String {
        val ownerId: Int = poll.ownerId()
        val id: Int = poll.getId()
        val isBoard: Boolean = poll.isBoard()
        return buildPollUrl(ownerId, id, isBoard)
    }

    /**
     * The checks run in order: a finished poll reports expired or closed even if it has an end
     * date; otherwise a positive endDate gives the remaining time; otherwise the owner's name
     * comes first and the anonymity label second, or the label stands alone when there is no owner
     * or name.
     */
    fun getPollSubtitle(poll: Poll, short: Boolean): String {
        val context = AppContextHolder.context

        val isAnonymous = poll.isAnonymous()
        val anonymityText = if (isAnonymous) {
            context.getString(ResStrings.poll_anonym)
        } else {
            context.getString(ResStrings.poll_public)
        }

        if (poll.isFinished()) {
            val statusText = if (poll.isExpired()) {
                context.getString(ResStrings.poll_expired)
            } else {
                context.getString(ResStrings.poll_closed)
            }

            return context.getString(ResStrings.poll_info_subtitle, anonymityText, statusText)
        }

        val endDate = poll.endDate()
        if (endDate > 0) {
            // endDate is treated as seconds, since formatEndDate multiplies it by 1000.
            return context.getString(ResStrings.poll_info_subtitle, anonymityText, formatEndDate(endDate.toInt(), short))
        }

        return poll.owner()?.name()?.let {
            context.getString(ResStrings.poll_info_subtitle, it, anonymityText)
        } ?: anonymityText
    }

    /**
     * Picks the coarsest wording that fits the time left: under a minute, whole minutes under an
     * hour, whole hours under five hours, a clock time if the end falls today, and otherwise a day
     * and month, adding the year when it is later than this one.
     */
    private fun formatEndDate(date: Int, short: Boolean): String {
        val context = AppContextHolder.context
        val resources: Resources = context.resources
        calendar.timeInMillis = TimeProvider.currentTimeMillis()
        val desiredTime = date * 1000L
        val currentYear = calendar.get(Calendar.YEAR)
        val requestTime = calendar.timeInMillis
        // requestTime is read first, and only then is the calendar cut back to midnight, which
        // gives the start of today in the device time zone for the today check below.
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val beginningOfDay = calendar.timeInMillis
        val difference = desiredTime - requestTime

        // An end time at or before now is logged and shown as expired instead of being formatted.
        if (difference <= 0) {
            L.log("Can't formatting past time")
            return resources.getString(ResStrings.poll_expired)
        }

        // From here on the calendar holds the end time, so the field reads below describe the end
        // date.
        calendar.timeInMillis = desiredTime
        return when {
            difference < minuteMillis -> resources.getString(if (short) ResStrings.poll_less_then_a_minute_short else ResStrings.poll_less_then_a_minute)

            difference < hourMillis -> {
                // A difference of 30.5 minutes gives 30; the remainder by hourMillis changes
                // nothing, since the difference is already under an hour.
                val minutes = (difference % hourMillis / minuteMillis).toInt()
                resources.getQuantityString(if (short) StringIds.minutes_end_date_short else StringIds.minutes_end_date, minutes, minutes)
            }

            difference < 5 * hourMillis -> {
                // A difference of 3 h 20 min gives 3.
                val hours = (difference % dayMillis / hourMillis).toInt()
                resources.getQuantityString(if (short) StringIds.hours_end_date_short else StringIds.hours_end_date, hours, hours)
            }

            // True when the end time lies outside today's span, from midnight plus 1 ms to the
            // next midnight minus 1 ms; the final branch then shows only hour and minute.
            beginningOfDay + 1 > desiredTime || beginningOfDay + dayMillis - 1 < desiredTime -> when {
                calendar.get(Calendar.YEAR) == currentYear -> {
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    // The month index is capped at 11 before it reads the short month names, and
                    // the name is lowercased with the default locale.
                    val month = resources.getStringArray(ArrayIds.poll_months_short)[Math.min(calendar.get(Calendar.MONTH), 11)].toLowerCase()
                    resources.getString(ResStrings.current_year_end_date, day, month, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
                }

                calendar.get(Calendar.YEAR) > currentYear -> {
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    val month = resources.getStringArray(ArrayIds.poll_months_short)[Math.min(calendar.get(Calendar.MONTH), 11)].toLowerCase()
                    resources.getString(ResStrings.year_end_date, day, month, calendar.get(Calendar.YEAR), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
                }

                else -> ""
            }

            else -> {
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                val minute = calendar.get(Calendar.MINUTE)
                resources.getString(if (short) ResStrings.today_end_date_short else ResStrings.today_end_date, hour, minute)
            }
        }
    }
}
