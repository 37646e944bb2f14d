/*
 * Opens GamesAchievementsFragment from its Builder's intent and checks the URL its WebView loaded
 * last: https scheme, the running server's host, the path /achievements and the query lang=en.
 */
package com.dalsaza.lite.general.fragments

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
class GamesAchievementsFragmentTest {
    @Test
    fun theAchievementsPageLoadsFromTheWebAppsHostInTheUsersLanguage() {
        val server = StandIns.start()
        val intent = GamesAchievementsFragment.Builder().createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        // The WebView shadow records the last URL given to it, and find returns a WebView from the
        // view tree.
        val url = Uri.parse(shadowOf(activity.window.decorView.find<WebView>()!!).lastLoadedUrl)
        assertEquals(listOf("https", server.host, "/achievements", "lang=en"), listOf(url.scheme, url.authority, url.path, url.query))
        server.close()
    }
}
