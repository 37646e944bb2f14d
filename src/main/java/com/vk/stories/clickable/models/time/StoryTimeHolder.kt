package com.vk.stories.clickable.models.time

import com.vk.core.util.ResUtils

interface StoryTimeHolder {
    val day: Int
    val month: Int
    val year: Int

    val hour: Int
    val minute: Int

    /**
     * month is 1-based here, so one is subtracted to index the month names array.
     */
    val dateText: String
        get() = ResUtils.str(
            2131889847,
            day,
            ResUtils.arrayStr(2130903069)[month - 1],
            year
        )

    val timeText: String
        get() {
            // pads single-digit values with a leading zero
            val twoDigit = { value: Int -> if (value > 9) value.toString() else "0$value" }
            return ResUtils.str(
                2131890072,
                twoDigit(hour),
                twoDigit(minute)
            )
        }

    /**
     * Epoch milliseconds; used to decide whether the time is older than one day.
     */
    val timeMillis: Long

    companion object Factory {
        fun create(time: Long): StoryTimeHolder = DateStoryTimeHolder(time)
        fun create(time: String): StoryTimeHolder = DateStoryTimeHolder(time)
    }
}
