package com.dalsaza.lite

import org.robolectric.RuntimeEnvironment
import com.vk.core.util.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun applicationRunsAndLauncherOpens() {
        val app = RuntimeEnvironment.getApplication() as LiteApplication
        assertSame(app, AppContextHolder.context)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Lite", activity.title)
    }
}
