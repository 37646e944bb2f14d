/*
 * Checks that ReefSenderProvider sends a batch to the local server from StandIns.start() with its
 * bytes unchanged, and that send returns true only while a server answers; after the server
 * closes, the same batch returns false.
 */
package com.vk.reef

import com.dalsaza.lite.ReefSenderProvider
import com.dalsaza.lite.StandIns
import com.vk.reef.utils.ReefLogger
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VkReefSenderTest {
    /**
     * Discards all output, so the sender's logging has no effect on the test.
     */
    private val logger = object : ReefLogger {
        override val isEnabled = true
        override fun log(message: String) {}
        override fun logConditional(message: String, condition: Boolean) {}
        override fun logError(message: String, throwable: Throwable) {}
        override fun logThrowable(message: String, t: Throwable) {}
    }

    @Test
    fun aBatchIsSentAsBase64UrlInAGetAndCountsAsSentOnlyWhenAnswered() {
        val server = StandIns.start()
        // Negative and high byte values check that the bytes come through the encoding intact.
        val batch = byteArrayOf(1, 2, -1, 62, 63)
        assertTrue(ReefSenderProvider().send(batch, logger))
        assertArrayEquals(batch, server.telemetry.single())
        server.close()
        // Nothing answers after close, so the send counts as not sent.
        assertFalse(ReefSenderProvider().send(batch, logger))
    }
}
