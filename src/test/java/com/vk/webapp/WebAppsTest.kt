/*
 * Drives web-app screens inside FragmentWrapperActivity under Robolectric, with a server from
 * StandIns.start() whose host the loaded pages point to. The helpers open a screen from a
 * Navigator's intent and report the page as finished, since the shadow WebView loads nothing. They
 * call the bridge's JavascriptInterface methods by reflection, as page script would. They read
 * back the app's answers by parsing the last JavaScript the WebView evaluated. Each test ties a
 * bridge call or a button to what follows: an event to the page, a dialog, a started activity, an
 * activity result or a record on the server.
 */
package com.vk.webapp

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.ChangePasswordActivity
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.bridges.AuthBridge
import com.vk.navigation.Navigator
import com.vk.search.fragment.RestoreSearchFragment
import com.vk.webapp.bridges.UiFragmentAndroidBridge
import com.vk.webapp.cache.AppsCache
import com.vk.webapp.cache.AppsCacheManagerImpl
import com.vk.webapp.fragments.CommunityWidgetPreviewFragment
import com.vk.webapp.fragments.NeedChangePasswordFragment
import com.vk.webapp.fragments.PrivacyFragment
import com.vk.webapp.fragments.RestoreFragment
import com.vk.webapp.q.a.StatusNavBarConfig
import com.vk.webapp.r.PermissionBottomSheetDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.concurrent.thread
import ru.mail.libverify.controls.VerificationController

@RunWith(RobolectricTestRunner::class)
class WebAppsTest {
    /**
     * setup() takes the activity through create, start and resume, so the fragment and its WebView
     * exist when it returns.
     */
    private fun open(navigator: Navigator): AppCompatActivity =
        Robolectric.buildActivity(FragmentWrapperActivity::class.java, navigator.createIntent(RuntimeEnvironment.getApplication())).setup().get()

    /**
     * Takes the first WebView in the window's view tree; the !! fails the test when the screen
     * made none.
     */
    private fun AppCompatActivity.webView() = window.decorView.find<WebView>()!!

    /** The page has loaded, as the WebView would tell (Robolectric's loads nothing). */
    private fun AppCompatActivity.loaded(): WebView = webView().also { shadowOf(it).webViewClient.onPageFinished(it, it.url) }

    /** Calls the bridge as the page does: a method that the bridge offers to JavaScript. */
    private fun WebView.call(method: String, params: String?) {
        // The bridge is the object the fragment registered under the name AndroidBridge, the name
        // page script uses.
        val bridge = shadowOf(this).getJavascriptInterface("AndroidBridge")
        // single throws on zero or on several methods of that name, so the helper needs exactly
        // one overload per bridge method.
        val function = bridge.javaClass.methods.single { it.name == method }
        // Only annotated methods are reachable from JavaScript, so a public method without the
        // annotation fails here instead of passing silently.
        assertTrue(function.isAnnotationPresent(JavascriptInterface::class.java))
        function.isAccessible = true
        // Every bridge method is called with one String argument, which may be null, as
        // VKWebAppChangePassword and VKWebAppLogout are.
        function.invoke(bridge, params)
    }

    /** The data of the page's last event once it is of type. */
    private fun WebView.awaitEvent(type: String): JSONObject {
        var event: JSONObject? = null
        StandIns.await {
            // A script ending in {detail: {"type": "T", "data": {...}}})) leaves {"type": "T",
            // "data": {...}} after the cut, which parses as JSON. Only the last evaluated script
            // is read, so an event replaced by a later one before a check is never seen.
            event = shadowOf(this).lastEvaluatedJavascript?.substringAfter("{detail: ")?.removeSuffix("}))")?.let(::JSONObject)
            event?.getString("type") == type
        }
        return event!!.getJSONObject("data")
    }

    @Test
    fun aPageLoadsInTheWebViewWithTheBridgeAndSetsTheBars() {
        val server = StandIns.start()
        val activity = open(PrivacyFragment.PrivacyNavigator().withClosedProfile())
        val webView = activity.loaded()
        val url = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // The authority must equal the server's host:port, and closed_profile=1 comes from
        // withClosedProfile().
        assertEquals(listOf(server.host, "/privacy", "1"), listOf(url.authority, url.path, url.getQueryParameter("closed_profile")))
        webView.call("VKWebAppSetViewSettings", """{"status_bar_style": "light", "action_bar_color": "#336699"}""")
        // The action bar colour from the page is expected to become the window's status bar
        // colour.
        assertEquals(Color.parseColor("#336699"), activity.window.statusBarColor)
        server.close()
    }

    @Test
    fun pageCallsReachTheApiAndTheCommands() {
        val server = StandIns.start()
        val activity = open(PrivacyFragment.PrivacyNavigator())
        val webView = activity.webView()
        // Until the page has loaded it may call nothing.
        webView.call("VKWebAppCallAPIMethod", """{"method": "users.get", "params": {}}""")
        // Before onPageFinished, the call is answered at once with error_code 3.
        assertEquals(3, webView.awaitEvent("VKWebAppCallAPIMethodFailed").getJSONObject("error_data").getInt("error_code"))
        activity.loaded()
        webView.call("VKWebAppCallAPIMethod", """{"method": "users.get", "params": {"user_ids": "1", "access_token": "${AuthBridge.accessToken()}"}, "request_id": "7"}""")
        val result = webView.awaitEvent("VKWebAppCallAPIMethodResult")
        // request_id is echoed back unchanged, and the response array holds the user asked for by
        // user_ids.
        assertEquals(listOf("7", 1), listOf(result.getString("request_id"), result.getJSONArray("response").getJSONObject(0).getInt("id")))
        webView.call("VKWebAppCallAPIMethod", """{"method": "users.get", "params": {"access_token": "wrong"}, "request_id": "8"}""")
        val failure = webView.awaitEvent("VKWebAppCallAPIMethodFailed")
        // An access token the server does not know gives error_code 5, and the failure still
        // carries its request_id.
        assertEquals(listOf(5, "8"), listOf(failure.getJSONObject("error_data").getInt("error_code"), failure.getString("request_id")))
        // A community asks to write to the user, who allows it in the sheet; the consent is stored.
        webView.call("VKWebAppAllowMessagesFromGroup", """{"group_id": 11, "key": "k1"}""")
        var sheet: PermissionBottomSheetDialog? = null
        // The also stores the dialog found, so the loop's test and the reference used below come
        // from the same lookup.
        StandIns.await { activity.supportFragmentManager.fragments.filterIsInstance<PermissionBottomSheetDialog>().firstOrNull().also { sheet = it } != null }
        // texts() walks the sheet depth-first, so the order is title, message, then the two
        // buttons.
        assertEquals(listOf("Hiking", "Hiking asks to send you messages", "Allow", "Deny"), sheet!!.requireView().texts())
        // find<Button>() takes the first button in the tree, which by the order above is Allow.
        sheet!!.dialog!!.window!!.decorView.find<Button>()!!.performClick()
        assertTrue(webView.awaitEvent("VKWebAppAllowMessagesFromGroupResult").getBoolean("result"))
        webView.call("VKWebAppAllowMessagesFromGroup", """{"key": "k1"}""")
        // Without group_id the call fails with error_code 2.
        assertEquals(2, webView.awaitEvent("VKWebAppAllowMessagesFromGroupFailed").getJSONObject("error_data").getInt("error_code"))
        // This build is neither standalone nor beta: it installs no package.
        webView.call("VKWebAppInstallBundle", """{"url": "http://127.0.0.1/a.apk", "package_name": "a.b", "app_title": "A"}""")
        // The failure code is 6.
        assertEquals(6, webView.awaitEvent("VKWebAppInstallBundleFailed").getJSONObject("error_data").getInt("error_code"))
        server.close()
    }

    @Test
    fun aMiniAppsPageStaysCachedWhileInUseAndAWhileAfter() {
        val cache = AppsCacheManagerImpl(RuntimeEnvironment.getApplication().cacheDir)
        // make builds a fresh CachedApp, WebView and bridge each time it is called. The second
        // getOrCreate must not call it, because the entry is still cached.
        val make = { _: String -> AppsCache.CachedApp("https://vk.com/app1000", WebView(RuntimeEnvironment.getApplication()), "", UiFragmentAndroidBridge(VkUiFragment().delegate), StatusNavBarConfig(null, null, null)) }
        // The pair's second value says whether make ran: true here, on an empty cache.
        val (page, made) = cache.getOrCreate(1000, make)
        cache.put(1000, page)
        cache.acquire(1000)
        cache.release(1000)
        // Taken again before its time is up, the page is not removed (ids above 127 included).
        cache.acquire(1000)
        // Sixteen minutes of main-looper time pass while the page is held. The page must survive
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16))
        assertEquals(listOf(true, page, false), listOf(made, cache.getEntry(1000), cache.getOrCreate(1000, make).second))
        cache.release(1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16))
        // After the last release, the same sixteen minutes remove the entry.
        assertEquals(null, cache.getEntry(1000))
    }

    @Test
    fun aSuspiciousLoginKeepsThePageUntilThePasswordChangesOrTheUserLogsOut() {
        val server = StandIns.start()
        val activity = open(NeedChangePasswordFragment.NeedChangePasswordNavigator("suspicious_login"))
        val webView = activity.loaded()
        // Back is swallowed while the password has not changed.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        webView.call("VKWebAppChangePassword", null)
        val change = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ChangePasswordActivity::class.java.name, change.intent.component!!.className)
        // A RESULT_OK from the password screen ends the page's activity.
        shadowOf(activity).receiveResult(change.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
        // The other way out: logging out, after a confirm, which goes back to the start. The page
        // calls on the WebView's own thread.
        val other = open(NeedChangePasswordFragment.NeedChangePasswordNavigator("suspicious_login"))
        val page = other.loaded()
        // The call runs on a thread other than the main one and is joined. Idling the main looper
        // then runs whatever the call posted there, such as the confirm dialog.
        thread { page.call("VKWebAppLogout", null) }.join()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Screens started before (the password change's) may still be queued: the start must come among them.
        val started = ArrayList<String>()
        StandIns.await {
            // generateSequence drains the started activities until the shadow returns null,
            // collecting every class name across rounds of the loop.
            generateSequence { shadowOf(other).nextStartedActivity }.forEach { started.add(it.component!!.className) }
            // Done only once the account is signed out and MainActivity is among the started
            // screens.
            !VKAccountManager.getCurrent().isAuthorized && MainActivity::class.java.name in started
        }
        server.close()
    }

    @Test
    fun restoreVerifiesThePhoneAndFindsTheUser() {
        val server = StandIns.start()
        val activity = open(RestoreFragment.RestoreNavigator(login = "anna"))
        val webView = activity.loaded()
        webView.call("VKWebAppLibverifyRequest", """{"phone": "+79990001122"}""")
        // The code the verification controller sent to that number is read back so the test can
        // enter it.
        val code = VerificationController.lastCodeSentTo("+79990001122")!!
        // Picks whichever of 123456 and 654321 differs from the real code, so this first check
        // always fails.
        webView.call("VKWebAppLibverifyCheck", """{"code": "${if (code == "123456") "654321" else "123456"}"}""")
        assertEquals("INCORRECT_SMS_CODE", webView.awaitEvent("VKWebAppLibverifyOnError").getString("code"))
        webView.call("VKWebAppLibverifyCheck", """{"code": "$code"}""")
        val confirmed = webView.awaitEvent("VKWebAppLibverifyOnConfirmed")
        assertEquals("SMS", confirmed.getString("validate_source"))
        // A successful check yields a non-empty validate_session with SMS as its source.
        assertTrue(confirmed.getString("validate_session").isNotEmpty())
        webView.call("VKWebAppUsersSearch", """{"access_token": "${VKAccountManager.getCurrent().accessToken}"}""")
        val search = shadowOf(activity).nextStartedActivityForResult
        // The search screen is named by the KEY_FRAGMENT extra of the intent started for a result.
        assertEquals(RestoreSearchFragment::class.java.name, search.intent.getStringExtra(Navigator.KEY_FRAGMENT))
        // The search screen is built from that same intent, as the system would start it.
        val searchScreen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, search.intent).setup().get()
        searchScreen.window.decorView.find<EditText>()!!.setText("boris")
        val found = { searchScreen.window.decorView.find<RecyclerView>()!! }
        // Each round advances the main looper 300 ms so delayed work runs before the list is
        // looked at.
        StandIns.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); found().childCount > 0 }
        found().getChildAt(0).performClick()
        // The search screen's result code and intent are handed back to the first activity, as if
        // it had finished.
        shadowOf(activity).receiveResult(search.intent, shadowOf(searchScreen).resultCode, shadowOf(searchScreen).resultIntent)
        // The user picked in the list reaches the page as a VKWebAppUserFound event with id and
        // full_name.
        assertEquals(listOf(2, "Boris Ivanov"), webView.awaitEvent("VKWebAppUserFound").let { listOf(it.getInt("id"), it.getString("full_name")) })
        server.close()
    }

    @Test
    fun aCommunityWidgetPreviewInstallsTheWidgetOrReportsWhy() {
        val server = StandIns.start()
        // A lambda gives a new builder for each screen, so setCode on one does not carry over to
        // the next.
        val builder = { CommunityWidgetPreviewFragment.Builder("""{"widget": {"type": "text", "title": "Today's puzzle", "text": "Mate in two"}}""")
            .setGroupId(10).setAppId(5).setType("text").setAppName("Chess app").setGroupName("Chess club") }
        val activity = open(builder().setCode("return {};"))
        // The preview draws the widget JSON's title and text inside widget_container.
        assertEquals(listOf("Today's puzzle", "Mate in two"), activity.findViewById<View>(R.id.widget_container).texts())
        activity.findViewById<View>(R.id.install_btn).performClick()
        StandIns.await { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The install is checked on the server too: exactly one app_widgets record, for group 10.
        assertEquals("10", server.stored("app_widgets").single().getString("group_id"))
        // Without code the server refuses (3); Back leaves with 2.
        val refused = open(builder())
        refused.findViewById<View>(R.id.install_btn).performClick()
        StandIns.await { refused.isFinishing }
        assertEquals(3, shadowOf(refused).resultCode)
        val left = open(builder())
        left.onBackPressed()
        assertEquals(2, shadowOf(left).resultCode)
        server.close()
    }

    /**
     * Button and EditText extend TextView, so their labels are collected as well. Any other view
     * that is not a ViewGroup adds nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
