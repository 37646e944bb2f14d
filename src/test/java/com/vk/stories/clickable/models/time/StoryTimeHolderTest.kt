/*
 * Checks StoryTimeHolder.create on EXIF date strings.
 */
package com.vk.stories.clickable.models.time

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoryTimeHolderTest {
    @Test
    fun anExifDateGivesItsCalendarFieldsAndAnUnreadableOneFallsBackToNow() {
        // The fields come from the year:month:day hour:minute:second form, with January read as
        // month 1.
        val holder = StoryTimeHolder.create("2020:01:31 08:05:00")
        assertEquals(listOf(31, 1, 2020, 8, 5), listOf(holder.day, holder.month, holder.year, holder.hour, holder.minute))
        val before = System.currentTimeMillis()
        // An unreadable string gives the current time; the one-second margin only allows for clock
        // steps.
        assertTrue(StoryTimeHolder.create("yesterday").timeMillis >= before - 1000)
    }
}
