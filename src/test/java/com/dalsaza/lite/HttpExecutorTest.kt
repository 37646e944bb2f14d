/*
 * Checks how ExecutorTypeProvider picks the HTTP executor in three cases: by default, from the
 * debug setting, and with the gquic_beta_test toggle on. It also checks that a request sent
 * through the factory gets 200 from the stub server.
 */
package com.dalsaza.lite

import com.vk.core.preference.Preference
import com.vk.httpexecutor.core.HttpRequestExecutorType
import com.vk.toggle.FeatureManager
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HttpExecutorTest {
    @Test
    fun theExecutorTypeFollowsTheSettingOrUnderTheBetaToggleTheUserAndCronetTypesSendThroughOkHttp() {
        val prefs = Preference.getDefault()
        val types = ExecutorTypeProvider(prefs)
        // Starting the stub and loading toggles from it puts FeatureManager on the default
        // toggles. The server is closed right after loading.
        StandIns.start().also { FeatureManager.load() }.close()
        val byDefault = types()
        prefs.edit().putString("__dbg_network_executor", "okhttp").commit()
        val bySetting = types()
        // A copy of the stub's data with gquic_beta_test enabled added under toggles.
        val data = File.createTempFile("gquic", ".json").apply {
            writeText(JSONObject(File("stubs/api-data.json").readText())
                .put("toggles", JSONObject().put("gquic_beta_test", JSONObject().put("enable", true))).toString())
        }
        val server = StandIns.start(data = data)
        FeatureManager.load()
        val byUser = types()
        val code = HttpRequestExecutorFactory().execute(Request.Builder().url("http://${server.host}/method/users.get?user_ids=1").build()).use { it.code() }
        server.close()
        // Reloading from the default data takes the beta toggle back out of FeatureManager.
        StandIns.start().also { FeatureManager.load() }.close()
        // byUser is CRONET_H2 even though the okhttp setting is still stored, so under the toggle
        // the setting is not used.
        assertEquals(listOf(HttpRequestExecutorType.CRONET_QUIC, HttpRequestExecutorType.OKHTTP, HttpRequestExecutorType.CRONET_H2), listOf(byDefault, bySetting, byUser))
        assertEquals(200, code)
    }
}
