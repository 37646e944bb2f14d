/*
 * Checks RLottieWrapper's cache paths against the story_rlottie_cache toggle and the storage write
 * permission. It also checks that RLottieController.clearCache keeps the cache files while
 * RLottieDrawable's instance counter is above zero and removes them at zero. Toggles are set by
 * serving a copy of the API data and calling FeatureManager.load while the server runs.
 */
package com.vk.stickers

import android.Manifest
import com.dalsaza.lite.StandIns
import com.vk.rlottie.RLottieController
import com.vk.rlottie.RLottieDrawable
import com.vk.stickers.bridge.RLottieWrapper
import com.vk.toggle.FeatureManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RLottieCacheTest {
    private fun loadToggles(cacheOn: Boolean) {
        val data = File.createTempFile("toggles", ".json").apply {
            // Copies stubs/api-data.json and replaces its toggles object with one holding only
            // story_rlottie_cache.
            writeText(JSONObject(File("stubs/api-data.json").readText())
                .put("toggles", JSONObject().put("story_rlottie_cache", JSONObject().put("enable", cacheOn))).toString())
        }
        // The server is needed only while FeatureManager.load fetches the toggles, so it is closed
        // right after.
        StandIns.start(data = data).also { FeatureManager.load() }.close()
    }

    @Test
    fun aStickersFramesGetACacheFileWhileItsToggleIsOnAndTheCacheIsClearedWhenNoDrawableLives() {
        val app = RuntimeEnvironment.getApplication()
        RLottieWrapper.setContextRef(app)
        RLottieWrapper.initController()
        loadToggles(cacheOn = true)
        // With the toggle on but the write permission not yet granted, no cache path is given.
        assertNull(RLottieWrapper.getCachedPath(7, 100, 100))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // initController runs again after the grant, since the first call was made without the
        // permission.
        RLottieWrapper.initController()
        val path = RLottieWrapper.getCachedPath(7, 100, 100)!!
        // The file name is built from the sticker id and both sizes: 7, 100, 100 gives
        // 7_100_100.scache.
        assertEquals("7_100_100.scache", File(path).name)
        // With the counter at one, clearCache must keep the file. Back at zero, the same call
        // deletes it.
        RLottieDrawable.instanceCounter.incrementAndGet()
        RLottieController.INSTANCE.clearCache()
        assertTrue(File(path).exists())
        RLottieDrawable.instanceCounter.decrementAndGet()
        RLottieController.INSTANCE.clearCache()
        assertFalse(File(path).exists())
        // Turning the toggle off afterwards must stop both the cache paths and isCacheEnabled.
        loadToggles(cacheOn = false)
        assertNull(RLottieWrapper.getCachedPath(7, 100, 100))
        assertFalse(RLottieWrapper.isCacheEnabled())
    }
}
