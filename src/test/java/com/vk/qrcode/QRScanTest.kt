package com.vk.qrcode

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import apiserver.ApiStubServer
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.data.Groups
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.client.result.ResultParser
import com.google.zxing.qrcode.QRCodeWriter
import com.vk.api.execute.ExecuteResolveScreenName
import com.vk.api.wall.WallGetById
import com.vk.articles.ArticleFragment
import com.vk.fave.fragments.FaveTabFragment
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.imageloader.view.VKImageView
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.newsfeed.controllers.NewsfeedController
import com.dalsaza.lite.fragments.ProfileFragment
import com.vk.webapp.VkUiFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRScanTest {
    private lateinit var server: ApiStubServer
    /**
     * This is the app's web host, so the links below are ones the app treats as its own.
     */
    private val host get() = VkUiFragment.getVkUiHost()

    @Before
    fun setUp() {
        // The sheet is held in shared state that outlives a test. Clearing it keeps a sheet from
        // an earlier test from satisfying sheetShows.
        QRViewUtils.sheet = null
        server = StandIns.start()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Every TextView counts, Buttons included, in depth-first order.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun View.buttons(): List<Button> = when (this) {
        is Button -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).buttons() }
        else -> emptyList()
    }

    /**
     * Throws NoSuchElementException if no button has exactly this text.
     */
    private fun View.tap(text: String) = buttons().first { it.text == text }.performClick()

    /**
     * Matches a substring of any text, and is false while no sheet is open.
     */
    private fun sheetShows(text: String) = QRViewUtils.sheet?.getContentView()?.texts()?.any { text in it } == true

    /** Scans a code that holds this text and waits for its sheet to show what it is given. */
    private fun scan(activity: Activity, code: String, shows: String): View {
        // The raw text is wrapped in a ZXing Result with no bytes or points. ResultParser picks
        // its parsed kind, such as URI, Wi-Fi or calendar, before QRParser sees it.
        QRViewUtils.handle(activity, QRParser(ResultParser.parseResult(Result(code, null, null, BarcodeFormat.QR_CODE)), "test"))
        StandIns.await { sheetShows(shows) }
        return QRViewUtils.sheet!!.getContentView()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next activity
     * started.
     */
    private fun Activity.opened(): Intent = shadowOf(this).nextStartedActivity

    private fun Intent.fragmentArgs() = getBundleExtra(Navigator.KEY_ARGS)!!

    @Test
    fun theQrButtonReadsThePickedImageAndItsUserGetsAFriendRequest() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 3 hosts the toolbar with the QR action.
        home.findViewById<BottomNavigationView>(R.id.tab_bar).selectedItemId = 3
        StandIns.await { home.findViewById<Toolbar>(R.id.toolbar) != null }
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.qr, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The QR action asks for an image with ACTION_GET_CONTENT.
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val code = QRCodeWriter().encode("https://$host/id2", BarcodeFormat.QR_CODE, 300, 300)
        // Pixels are row-major: index it maps to x = it % 300 and y = it / 300, so index 301 is
        // column 1 of row 1.
        val pixels = IntArray(300 * 300) { if (code[it % 300, it / 300]) Color.BLACK else Color.WHITE }
        val frame = File.createTempFile("frame", ".png")
        frame.outputStream().use { Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the picker with the PNG's file URI.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(frame)))
        StandIns.await { sheetShows("Boris Ivanov") }
        QRViewUtils.sheet!!.getContentView().tap("Add friend")
        // The request from user 1 reaches user 2's friend requests.
        StandIns.await { 1 in server.userList("friend_requests", 2) }
    }

    @Test
    fun dataCodesCopyConnectAndHandTheirIntentsOn() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        scan(activity, "Meet at https://example.org/map", "Meet at").tap("Copy")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Meet at https://example.org/map", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast())
        // Copying closes the sheet.
        assertNull(QRViewUtils.sheet)

        scan(activity, "WIFI:S:Club;T:WPA;P:secret;;", "Club").tap("Connect")
        val wifi = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Wi-Fi configurations keep the SSID in double quotes.
        assertEquals(listOf("\"Club\""), wifi.configuredNetworks.map { it.SSID })

        val insert = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
        // Registers a calendar activity for the insert intent, so that intent resolves in the
        // test.
        shadowOf(activity.packageManager).addResolveInfoForIntent(insert, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "calendar"; name = "Calendar" } })
        val event = "BEGIN:VEVENT\r\nSUMMARY:Tournament\r\nDTSTART:20261220T100000Z\r\nDTEND:20261220T120000Z\r\nLOCATION:Club\r\nEND:VEVENT"
        scan(activity, event, "Tournament").tap("Add to calendar")
        assertEquals("Tournament", activity.opened().getStringExtra(CalendarContract.Events.TITLE))

        for ((code, button, uri) in listOf(
            Triple("tel:+79991112233", "Call", "tel:+79991112233"),
            Triple("SMSTO:+79991112233:Hello", "Send SMS", "smsto:+79991112233"),
            Triple("MATMSG:TO:anna@example.org;SUB:Hi;BODY:Hello;;", "Send e-mail", "mailto:anna@example.org"),
            Triple("geo:55.75,37.61", "Show on the map", "geo:55.75,37.61"),
            Triple("MECARD:N:Petrova,Anna;TEL:+79991112233;;", "Call", "tel:+79991112233")
        )) {
            // Waiting for the button's own text is enough, since buttons are TextViews.
            scan(activity, code, button).tap(button)
            // Each action starts an intent whose data is the URI built from the code: SMSTO
            // becomes smsto, MATMSG becomes mailto, and the contact's phone becomes tel.
            assertEquals(uri, activity.opened().data.toString())
        }
    }

    @Test
    fun aCommunityLinkIsJoinedWrittenToAndSaved() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val link = "https://$host/gotournament"
        scan(activity, link, "Go tournament").tap("Join")
        // Joining adds group 12 to user 1's memberships and loads it into Groups.
        StandIns.await { 12 in server.userList("group_members", 1) && Groups.getById(12) != null }
        scan(activity, link, "Go tournament").tap("Write a message")
        // The chat's peer is the community, given as the negative id -12.
        assertEquals(-12, activity.opened().fragmentArgs().getInt(ImBridgeProvider.ChatFragment.PEER))
        scan(activity, link, "Go tournament").tap("Add to bookmarks")
        StandIns.await { ExecuteResolveScreenName("gotournament", "").execute().getGroup()!!.isFavorite }
        // After saving, the same link's sheet offers Go to bookmarks.
        scan(activity, link, "Go to bookmarks").tap("Go to bookmarks")
        assertEquals(FaveTabFragment::class.java.name, activity.opened().getStringExtra(Navigator.KEY_FRAGMENT))
        Analytics.getInstance().flush()
        Analytics.getInstance().send(true)
        StandIns.await { server.events.any { it.optString("e") == "qr_result" } }
        assertEquals("link_vk_event", server.events.last { it.optString("e") == "qr_result" }.getJSONObject("params").getString("subtype"))
    }

    @Test
    fun postsArticlesAppsAndOtherLinksOpenOrAreSaved() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The post's sheet stays open after saving, so Open post is tapped on the same sheet.
        scan(activity, "https://$host/wall-10_1", "Tournament on Sunday").tap("Add to bookmarks")
        StandIns.await { WallGetById("-10_1").execute().isInFaves }
        QRViewUtils.sheet!!.getContentView().tap("Open post")
        assertEquals("https://$host/wall-10_1", activity.opened().fragmentArgs().getString(VkUiFragment.KEY_URL))

        scan(activity, "https://$host/@chess-opening-rules", "Opening rules").tap("Open")
        assertEquals(ArticleFragment::class.java.name, activity.opened().getStringExtra(Navigator.KEY_FRAGMENT))
        // A restricted article shows only a toast and no sheet, so handle is called directly
        // instead of through scan, which would wait for a sheet.
        QRViewUtils.handle(activity, QRParser(ResultParser.parseResult(Result("https://$host/@chess-budget", null, null, BarcodeFormat.QR_CODE)), "test"))
        StandIns.await { ShadowToast.getTextOfLatestToast() == "Only the community's admins can read this article" }

        scan(activity, "https://$host/app12", "Chess puzzles").tap("Open")
        assertEquals("https://$host/app12", activity.opened().data.toString())
        // A name that resolves to nobody shows as the other links do.
        scan(activity, "https://$host/nobody_here", "nobody_here").tap("Go to bookmarks")
        assertEquals(FaveTabFragment::class.java.name, activity.opened().getStringExtra(Navigator.KEY_FRAGMENT))
        // A link to another host also gets the bookmark button.
        scan(activity, "https://example.org/page", "example.org/page").tap("Go to bookmarks")
        assertEquals(FaveTabFragment::class.java.name, activity.opened().getStringExtra(Navigator.KEY_FRAGMENT))
    }

    @Test
    fun brandCheckBackAndMoneyCodesOpenWhatTheyName() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // action_title names the button and d is the text shown. The button opens the profile
        // arguments with id -10.
        scan(activity, "https://$host/chessclub?action_title=Play%20with%20us&d=Open%20evenings&ref=qr", "Open evenings").tap("Play with us")
        assertEquals(-10, activity.opened().fragmentArgs().getInt(NavigatorKeys.ID))

        val receipt = "t=20261215T1200&s=150.00&fn=9281000100012345&i=1234&fp=987654321&n=1"
        // A receipt code opens the receipts web app, with the whole code URL-encoded after
        // source=camera.
        scan(activity, receipt, "Check back").tap("Open")
        assertEquals("https://$host/app7#source=camera&code=${Uri.encode(receipt)}", activity.opened().fragmentArgs().getString(VkUiFragment.KEY_URL))

        val transfer = "https://$host/money_transfer?user_id=3"
        // After Continue, a transfer link opens as the intent data unchanged.
        scan(activity, transfer, "Vera Smirnova").tap("Continue")
        assertEquals(transfer, activity.opened().data.toString())
        // On a payment code the image, not a button, opens the payee's profile for user 2.
        scan(activity, "https://$host/vkpay#t=order7&d=Coffee&user_id=2", "VK Pay payment").find<VKImageView>()!!.performClick()
        assertEquals(ProfileFragment::class.java.name to 2, activity.opened().let { it.getStringExtra(Navigator.KEY_FRAGMENT) to it.fragmentArgs().getInt(NavigatorKeys.ID) })
    }

    @Test
    fun theFestivalCodePostsItsPhotoOnTheUsersWall() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // This is subscribed before the scan, so the event posted after publishing is kept.
        val posted = NewsfeedController.eventBus.observe().test()
        scan(activity, "https://$host/vkfest?photo=1_5", "festival").tap("Publish")
        StandIns.await { posted.values().isNotEmpty() }
        assertEquals(105, posted.values().single().first)
        // The wall post carries the festival tag and attaches photo 1_5 from the link.
        assertEquals(listOf("#vkfest5", "photo1_5"), server.stored("wall_posts").last().let { listOf(it.getString("text"), it.getString("attachments")) })
        assertEquals("Your festival post is on your wall", ShadowToast.getTextOfLatestToast())
    }
}
