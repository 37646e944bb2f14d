/*
 * Declares the calendar fields a time sticker needs and builds localized date and time strings
 * from them through string resources; Factory returns the Date-backed implementation for
 * milliseconds or EXIF strings.
 */
package com.vk.stories.clickable.models.time

import com.dalsaza.lite.R
import com.vk.core.util.ResUtils

interface StoryTimeHolder {
    val day: Int
    val month: Int
    val year: Int

    val hour: Int
    val minute: Int

    /**
     * month is 1-based, so month 1 reads element 0 of the months array.
     */
    val dateText: String
        get() = ResUtils.str(
            R.string.story_time_date,
            day,
            ResUtils.arrayStr(R.array.story_time_months)[month - 1],
            year
        )

    val timeText: String
        get() {
            // pads single-digit values with a leading zero
            val twoDigit = { value: Int -> if (value > 9) value.toString() else "0$value" }
            // For example, hour 7 and minute 5 pass "07" and "05" to the time format.
            return ResUtils.str(
                R.string.story_time_time,
                twoDigit(hour),
                twoDigit(minute)
            )
        }

    val timeMillis: Long

    companion object Factory {
        fun create(time: Long): StoryTimeHolder = DateStoryTimeHolder(time)
        fun create(time: String): StoryTimeHolder = DateStoryTimeHolder(time)
    }
}
