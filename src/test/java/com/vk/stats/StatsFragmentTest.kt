/*
 * Opens StatsFragment through its Builder inside FragmentWrapperActivity and checks the URL its
 * WebView loaded. The URL must use the https scheme, the local server's host and the /stats path.
 * Its query must carry the API version, the scheme name and the language, which is en under the
 * test's default locale.
 */
package com.vk.stats

import android.net.Uri
import android.webkit.WebView
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatsFragmentTest {
    @Test
    fun theStatsPageLoadsFromTheWebAppsHostInTheUsersLanguage() {
        val server = StandIns.start()
        val intent = StatsFragment.Builder().createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        val page = activity.window.decorView.find<WebView>()!!
        val url = Uri.parse(shadowOf(page).lastLoadedUrl)
        // Comparing all four parts in one list shows every mismatch in a single failure message.
        assertEquals(listOf("https", server.host, "/stats", "api_version=5.123&scheme=vkapp_milk_light&lang=en"),
            listOf(url.scheme, url.authority, url.path, url.query))
        server.close()
    }
}
