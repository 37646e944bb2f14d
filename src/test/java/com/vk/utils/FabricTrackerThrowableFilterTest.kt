/*
 * Checks that exceptions logged through VkTracker reach FabricTracker, except API response errors.
 * The tracked list is cleared first so that earlier tests don't count.
 */
package com.vk.utils

import base.shared.metrics.fabric.FabricTracker
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.metrics.eventtracking.VkTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FabricTrackerThrowableFilterTest {
    @Test
    fun trackedExceptionsReachTheCrashReporterButApiErrorsDoNot() {
        FabricTracker.tracked.clear()
        VkTracker.logException(VKApiIllegalResponseException("bad answer"))
        VkTracker.logException(IllegalStateException("broken"))
        assertEquals(listOf("broken"), FabricTracker.tracked.map { it.message })
    }
}
