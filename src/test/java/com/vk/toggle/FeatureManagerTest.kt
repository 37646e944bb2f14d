/*
 * Starts a server on a copy of the api data with three toggles added, loads FeatureManager from
 * it, and checks how toggles map to features: bugtracker on, in-app updates on with the value
 * "5000", and the debug menu off because no toggle for it was given.
 */
package com.vk.toggle

import com.dalsaza.lite.StandIns
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeatureManagerTest {
    @Test
    fun theServersTogglesTurnKnownFeaturesOnWithTheirValues() {
        val data = File.createTempFile("toggles", ".json").apply {
            writeText(JSONObject(File("stubs/api-data.json").readText()).put("toggles", JSONObject()
                .put("debug_bugtracker_on", JSONObject().put("enable", true))
                .put("inapp_updates_delay", JSONObject().put("enable", true).put("value", "5000"))
                .put("no_such_toggle", JSONObject().put("enable", true))).toString())
        }
        val server = StandIns.start(data = data)
        FeatureManager.load()
        server.close()
        // Values are read before the reload on the next line, which replaces them with the toggles
        // of the default data.
        val seen = listOf(FeatureManager.isEnabled(Features.Type.FEATURE_BUGTRACKER_ENABLED),
            FeatureManager.getFeature(Features.Type.FEATURE_INAPP_UPDATES)!!.value, FeatureManager.isEnabled(Features.Type.FEATURE_DEBUG_MENU))
        // The reload from a server on the default data runs before the assertion, so later tests
        // in the process get default toggles even when the assertion fails.
        StandIns.start().also { FeatureManager.load() }.close()
        assertEquals(listOf(true, "5000", false), seen)
    }
}
