/*
 * Opens WebViewFragment through its Builder intent and checks the URL the WebView loaded and the
 * session cookie set for it. open waits, idling the main looper, until the shadow WebView records
 * a loaded URL. The test first loads with the server up and expects one web_sessions token stored
 * as the COOKIE value. It then closes the server, clears cookies, and expects the page still to
 * load but with no cookie.
 */
package com.dalsaza.lite.general.fragments

import android.os.Looper
import android.webkit.CookieManager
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
class WebPageTest {
    private fun open(url: String): WebView {
        val intent = WebViewFragment.Builder(url).createIntent(RuntimeEnvironment.getApplication())
        val root = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get().window.decorView
        val page = root.find<WebView>()!!
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); shadowOf(page).lastLoadedUrl != null }
        return page
    }

    @Test
    fun aPageOpensSignedInToTheSiteOrSignedOutWithoutASession() {
        val server = StandIns.start()
        val url = "https://127.0.0.1/club10"
        assertEquals(url, shadowOf(open(url)).lastLoadedUrl)
        val token = server.stored("web_sessions").single().getString("token")
        assertEquals("${WebViewFragment.COOKIE}=$token", CookieManager.getInstance().getCookie(url))

        server.close()
        // Clearing first means any cookie seen afterwards could only come from the second load.
        CookieManager.getInstance().removeAllCookies(null)
        assertEquals("$url?w=1", shadowOf(open("$url?w=1")).lastLoadedUrl)
        assertEquals(null, CookieManager.getInstance().getCookie(url))
    }
}
