/*
 * Supplies StoryTimeHolder fields from a java.util.Date, built directly, from epoch milliseconds,
 * or from an EXIF-style date string. Each field reads the Date's local-time getters, so the values
 * follow the device time zone.
 */
package com.vk.stories.clickable.models.time

import com.vk.log.L
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateStoryTimeHolder(private val date: Date) : StoryTimeHolder {

    constructor(time: Long) : this(Date(time))

    constructor(time: String) : this(parseExifDate(time))

    override val day: Int
        get() = date.date

    /**
     * Date counts months from 0, so January's 0 becomes 1 here, matching the 1-based month that
     * StoryTimeHolder indexes with.
     */
    override val month: Int
        get() = date.month + 1

    /**
     * Date stores years as an offset from 1900, which is added back here.
     */
    override val year: Int
        get() = date.year + 1900

    override val hour: Int
        get() = date.hours

    override val minute: Int
        get() = date.minutes

    override val timeMillis: Long
        get() = date.time

    companion object {

        // falls back to the current time when the exif date can't be parsed
        private fun parseExifDate(date: String): Date {
            var time = try {
                // EXIF dates separate the date parts with colons, so the pattern uses colons on
                // both sides of the space.
                SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH).parse(date)
            } catch (e: Throwable) {
                L.e("Can't parse date from exif", e)
                null
            }
            // Covers the caught-exception path, which leaves time null.
            if (time == null)
                time = Calendar.getInstance().time
            return time
        }
    }
}
