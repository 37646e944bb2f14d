/*
 * Opens community screens the way navigation does, by running the fragments' intents in
 * FragmentWrapperActivity under Robolectric, and checks what the rows show and what taps start.
 * Most tests start their own ApiStubServer and close it at the end, after finish() has sent the
 * buffered analytics. open() builds the profile intent for the negative owner id, then lays the
 * screen out again and again until the rows satisfy a predicate, because data arrives
 * asynchronously. A row is the list of visible texts of one RecyclerView child, so assertions
 * compare text only. Effects are read back from the server's per-user lists and logged events,
 * from started intents, and from the latest dialog or popup.
 */
package com.vk.profile

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.data.Analytics
import com.vk.im.engine.ImEngine
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.community.CommunityEventsFragment
import com.vk.profile.ui.community.CommunityFragment
import com.vk.profile.utils.AddressesUtils
import com.vk.profile.data.AddressClusterAdapter
import com.vk.profile.ui.community.adresses.CommunityAddressesFragment
import com.vk.profile.ui.cover.CoverDialog
import com.vk.profile.ui.cover.CoverViewPager
import com.vk.profile.ui.header.CommunityHeaderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    private fun Activity.list() = findViewById<RecyclerView>(R.id.list)

    /**
     * Only rows RecyclerView has bound appear, which is why callers lay the screen out again
     * before each read.
     */
    private fun Activity.rows() = list().let { list -> (0 until list.childCount).map { list.getChildAt(it).texts() } }

    /** The community's screen, as its Navigator opens it, once its rows show what loaded tells. */
    private fun open(groupId: Int, loaded: (List<List<String>>) -> Boolean): Activity {
        // Communities are addressed by negative ids, so group 12 opens as -12.
        val intent = BaseProfileFragment.Builder(-groupId).createIntent(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        // Each poll lays the decor out again so newly loaded data binds into rows. An empty list
        // never passes, so loaded may safely index row 0.
        StandIns.await { screen.window.decorView.layOut(); screen.rows().isNotEmpty() && loaded(screen.rows()) }
        return screen
    }

    private fun finish() {
        // Flush, then send(true): the tests call this before reading server.events and before
        // closing the server.
        Analytics.getInstance().flush()
        Analytics.getInstance().send(true)
    }

    @Test
    fun anEventIsJoinedFromItsHeaderAndLeftAgain() {
        val server = StandIns.start()
        val screen = open(12) { it[0].contains("I'll go") }
        assertEquals(listOf("Go tournament", "Event", "I'll go", "Message"), screen.rows()[0])
        screen.window.decorView.click("I'll go")
        StandIns.await { screen.window.decorView.layOut(); screen.rows()[0].contains("Going") }
        // The server's group_members list for user 1 now holds group 12 after 10 and 11.
        assertEquals(listOf(10, 11, 12), server.userList("group_members", 1))
        // An open community is left at once.
        screen.window.decorView.click("Going")
        // Both the server and the header must have changed before the wait ends, so the header is
        // laid out again inside it.
        StandIns.await { 12 !in server.userList("group_members", 1) && screen.window.decorView.let { it.layOut(); screen.rows()[0].contains("I'll go") } }
        finish()
        server.close()
    }

    @Test
    fun aClosedCommunityKeepsItsJoinButtonForARequest() {
        val server = StandIns.start()
        // Group 15 shows Join; after the tap only the server's list is checked for 15.
        val screen = open(15) { "Join" in it[0] }
        screen.window.decorView.click("Join")
        StandIns.await { 15 in server.userList("group_members", 1) }
        finish()
        server.close()
    }

    @Test
    fun theInfoRowsShowStatusSiteMembersAndWidgetAndTheMenuAllowsMessages() {
        val server = StandIns.start()
        val screen = open(10) { rows -> rows.any { "Next meeting on Friday at seven" in it } }
        // Row 0 is the header; the next five rows are, in order, the status, the details entry,
        // the site, the address and the members count with its invite action.
        val rows = screen.rows().drop(1)
        assertEquals(listOf(listOf("Next meeting on Friday at seven"), listOf("Details"), listOf("https://chess.example.org", "https://chess.example.org"), listOf("Club house, 5 Queen Street"), listOf("2 members · 1 friends", "Invite")), rows.take(5))
        // The rows are passed as the failure message, so a miss shows what was on screen.
        assertTrue(rows.toString(), listOf("This week", "Friday: a simultaneous display") in rows)
        // The menu lets the community write to the user: the API and the messenger hear it.
        screen.findViewById<View>(R.id.community_menu).performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        val allow = popup.menu.findItem(R.id.messages)
        assertEquals("Allow messages", allow.title.toString())
        // Robolectric's shadow hands back the popup's listener, so the item is picked as a user
        // would pick it.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(allow)
        // Both effects are awaited together: group 10 joins user 1's messages_allowed list on the
        // server, and ImEngine marks -10 as able to send.
        StandIns.await { 10 in server.userList("messages_allowed", 1) && ImEngine.groupsCanSendToMe[-10] == true }
        finish()
        server.close()
    }

    @Test
    fun aLiveCoverShowsItsStoriesAndOpensFullScreen() {
        val server = StandIns.start()
        val screen = open(10) { it[0].contains("Chess club") }
        // Group 10's header is the dark variant, and its cover is a pager.
        val header = screen.list().getChildAt(0) as CommunityHeaderView.DarkHeaderView
        val cover = header.groupCover as CoverViewPager
        // The pager's real count is the number of cover stories, three for group 10.
        assertEquals(3, cover.adapter!!.getRealCount())
        // The first photo plays its five seconds, then the cover scrolls on (drawn frame by frame) to the second.
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        // Each pass moves the main looper 100 ms on, lays out and draws a frame, then sends
        // analytics so the server holds the play and stop events with their progress. The wait
        // ends once the first three are play at 0, stop at 100 and play at 0.
        StandIns.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            screen.window.decorView.apply { layOut(); draw(canvas) }
            finish()
            val played = server.events.filter { it.optString("e") in setOf("play_live_cover", "stop_live_cover") }.map { it.optString("e") to it.getJSONObject("params").optInt("progress") }
            played.take(3) == listOf("play_live_cover" to 0, "stop_live_cover" to 100, "play_live_cover" to 0)
        }
        // Invokes the cover's tap listener directly; the full-screen view it opens is the latest
        // dialog.
        cover.tapListener!!.invoke()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(dialog is CoverDialog && dialog.isShowing)
        dialog.dismiss()
        finish()
        server.close()
    }

    @Test
    fun aWarningIsConfirmedOnce() {
        val server = StandIns.start()
        // Group 13 opens with a warning sheet shown as a dialog over the screen.
        val screen = open(13) { it[0].contains("Night market") }
        val sheet = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(sheet.window!!.decorView.texts().containsAll(listOf("Strong language", "Posts here may hold strong language.")))
        sheet.window!!.decorView.click("Continue")
        // Continue must put 7 into user 1's hidden_warnings list on the server; the sheet then
        // closes while the screen stays open.
        StandIns.await { 7 in server.userList("hidden_warnings", 1) }
        assertTrue(!sheet.isShowing && !screen.isFinishing)
        // Once confirmed, the community shows no warning.
        open(13) { it[0].contains("Night market") }
        // The latest dialog is still the first sheet, so the second open showed none.
        assertEquals(sheet, ShadowDialog.getLatestDialog())
        finish()
        server.close()
    }

    @Test
    fun theDetailsRowShowsTheDetailsWhoseRowsCallAndCopy() {
        val server = StandIns.start()
        val screen = open(10) { rows -> rows.any { "Details" in it } }
        screen.window.decorView.click("Details")
        // The whole list, laid out tall enough for every row.
        val rows = { screen.list().run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 8000) }; screen.rows() }
        StandIns.await { rows().any { "Contacts" in it } }
        assertTrue(rows().toString(), rows().containsAll(listOf(listOf("+44 20 7946 0000", "+44 20 7946 0000"), listOf("Club rules", "https://vk.com/pages?oid=-10&p=Club+rules"),
            listOf("Rating list", "This season's ratings"), listOf("Chats", "1", "Show all"), listOf("Club chat", "12 members"), listOf("Boris Ivanov", "Organiser"),
            listOf("Bookings", "Bookings", "club@chess.example.org", "+44 20 7946 0001"))))
        screen.window.decorView.click("+44 20 7946 0000")
        // A phone row starts an activity whose data is the number behind the tel: scheme.
        assertEquals("tel:+44 20 7946 0000", shadowOf(screen).nextStartedActivity.dataString)
        // A long press on a contact offers to open or copy it; copying takes its lines.
        screen.window.decorView.let { root -> ArrayList<View>().also { root.findViewsWithText(it, "Bookings", View.FIND_VIEWS_WITH_TEXT) } }
            .first().let { var row = it; while (!row.isLongClickable) row = row.parent as View; row.performLongClick() }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Item 1 of the long-press list copies: the clip holds the contact's lines joined by a
        // newline.
        dialog.listView.performItemClick(null, 1, 1)
        val clipboard = screen.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("club@chess.example.org\n+44 20 7946 0001", clipboard.primaryClip!!.getItemAt(0).text.toString())
        finish()
        server.close()
    }

    @Test
    fun theContentSectionsShowTheCommunitysContentAndATopicOpensItsPage() {
        val server = StandIns.start()
        val screen = open(10) { rows -> rows.any { "Photos" in it } }
        val rows = { screen.list().run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 8000) }; screen.rows() }
        StandIns.await { rows().any { "Simultaneous display" in it } }
        // The main and second sections (photos, videos) come first, then the others that have content.
        val sections = listOf("Photos", "Videos", "Discussions", "Music", "Products", "Articles", "Narratives", "Events", "Chats")
        // Only titles that are section names are kept, so rows between the sections don't break
        // the order check.
        assertEquals(sections, rows().map { it.first() }.filter { it in sections })
        assertTrue(rows().toString(), rows().containsAll(listOf(listOf("Checkmate", "Club choir", "3:05"), listOf("Chess set", "45 GBP", "Club T-shirt", "15 GBP"),
            listOf("Go tournament", "Tuesday, 1 January"), listOf("Club chat", "12 members"))))
        // Last, the map of the main address (a stub until the user lets the app know their place), with the count of addresses.
        assertEquals(listOf("5 Queen Street", "2"), rows().last().subList(1, 3))
        screen.window.decorView.click("Tournament rules")
        // A topic opens in a VkUiFragment; only the tail of its URL is checked.
        val started = shadowOf(screen).nextStartedActivity.getBundleExtra(Navigator.KEY_ARGS)!!
        assertTrue(started.getString(com.vk.webapp.VkUiFragment.KEY_URL)!!.endsWith("/topic-10_21"))
        // A section's title opens all of it: the events in their screen.
        screen.list().let { list -> (0 until list.childCount).map { list.getChildAt(it) }.first { it.texts().firstOrNull() == "Events" } }.performClick()
        // The fragment to open travels as its class name in the KEY_FRAGMENT string extra.
        assertEquals(CommunityEventsFragment::class.java.name, shadowOf(screen).nextStartedActivity.getStringExtra(Navigator.KEY_FRAGMENT))
        finish()
        server.close()
    }

    @Test
    fun theMapOpensTheAddressesWhoseRowShowsOneAloneWithItsRoute() {
        val server = StandIns.start()
        val screen = open(10) { rows -> rows.any { "Club house, 5 Queen Street" in it } }
        StandIns.await {
            // The map row sits far down, so the list is laid out tall until its wrapper has been
            // bound.
            screen.list().run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 8000) }
            screen.findViewById<View>(R.id.address_map_wrapper) != null
        }
        screen.findViewById<View>(R.id.address_map_wrapper).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(CommunityAddressesFragment::class.java.name, intent.getStringExtra(Navigator.KEY_FRAGMENT))
        // The started intent is run as its own activity to reach the addresses screen.
        val addresses = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        val list = { addresses.findViewById<RecyclerView>(R.id.addresses_list).let { list -> (0 until list.childCount).map { list.getChildAt(it).texts() } } }
        // Opened at the main address, the sheet shows it alone with its route; the map marks both places.
        StandIns.await { addresses.window.decorView.layOut(); list().size == 1 }
        assertEquals(listOf("Club house", "5 Queen Street"), list()[0].take(2))
        assertTrue(addresses.findViewById<View>(R.id.addresses_route).isShown)
        // The fragment is looked up in the wrapper's fragment manager to reach its map.
        val fragment = (addresses as FragmentWrapperActivity).supportFragmentManager.fragments.first { it is CommunityAddressesFragment } as CommunityAddressesFragment
        val map = { fragment.googleMap!! }
        // The map's markers appear only once it is ready; two means both places are marked.
        StandIns.await { fragment.googleMap?.markers?.size == 2 }
        // The other place's mark picks it.
        map().clickMarker(map().markers.first { (it.tag as AddressClusterAdapter).address.title == "Summer venue" })
        addresses.window.decorView.layOut()
        // After the marker is picked, the list holds only the other place: its title, location and
        // hours.
        assertEquals(listOf(listOf("Summer venue", "Park pavilion, Hyde Park", "Open 24 hours")), list())
        finish()
        server.close()
    }

    @Test
    fun anAddressTellsTodaysHoursFromItsTimetableOrItsStatus() {
        val context = RuntimeEnvironment.getApplication()
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes today's
        // key in the list.
        val today = listOf("sun", "mon", "tue", "wed", "thu", "fri", "sat")[java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1]
        val address = { json: String -> com.vk.dto.profile.Address(org.json.JSONObject(json)) }
        // Times are minutes after midnight: 570 = 9×60+30 gives 9:30, and 1260 = 21×60 gives
        // 21:00.
        val open = address("""{"work_info_status": "timetable", "timetable": {"$today": {"open_time": 570, "close_time": 1260}}}""")
        assertEquals("Open today 9:30–21:00", AddressesUtils.formatWorkInfo(open, context, false))
        // With the last argument true the "Open today" prefix is left out.
        assertEquals("9:30–21:00", AddressesUtils.formatWorkInfo(open, context, true))
        // A timetable without today's key reads as closed today.
        assertEquals("Closed today", AddressesUtils.formatWorkInfo(address("""{"work_info_status": "timetable", "timetable": {}}"""), context, false))
        assertEquals(listOf("Open 24 hours", "Temporarily closed", "Closed for good"), listOf("always_opened", "temporarily_closed", "forever_closed").map {
            AddressesUtils.formatWorkInfo(address("""{"work_info_status": "$it"}"""), context, false)
        })
        // Without a status the hours are not told.
        assertEquals(5, address("{}").status)
    }

    @Test
    fun theEventsListShowsTheCommunitysEventsAndOpensOne() {
        val server = StandIns.start()
        // The events list is opened for group 10 directly by its intent, not from the profile.
        val intent = CommunityEventsFragment.Builder(10).createIntent(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        StandIns.await { screen.window.decorView.layOut(); screen.rows().isNotEmpty() }
        assertEquals(listOf("Go tournament"), screen.rows().map { it.first() })
        screen.window.decorView.click("Go tournament")
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(CommunityFragment::class.java.name, started.getStringExtra(Navigator.KEY_FRAGMENT))
        // The event opens as a community under the negative id -12.
        assertEquals(-12, started.getBundleExtra(Navigator.KEY_ARGS)!!.getInt(NavigatorKeys.ID))
        finish()
        server.close()
    }

    @Test
    fun thePlaceOffersARouteInTheDevicesMapApps() {
        val server = StandIns.start()
        // Registering a resolver for exactly this route intent makes it the one map app the picker
        // can offer.
        val route = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=55.75 37.62"))
        // Robolectric's package manager resolves only what has been added, so the picker lists
        // this app under the label "Maps".
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(route, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "org.example.maps"
                name = "Navigation"
                applicationInfo = ApplicationInfo().apply { packageName = "org.example.maps" }
            }
            nonLocalizedLabel = "Maps"
        })
        val screen = open(11) { rows -> rows.any { "Trail head, 1 Forest Road" in it } }
        screen.window.decorView.click("Trail head, 1 Forest Road")
        val address = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The neutral button of the address dialog asks for a route.
        address.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        // Waits for a new dialog, the app picker, to show the label "Maps".
        StandIns.await { ShadowDialog.getLatestDialog() !== address && ShadowDialog.getLatestDialog().window!!.decorView.let { it.layOut(); "Maps" in it.texts() } }
        val picker = ShadowDialog.getLatestDialog()
        picker.window!!.decorView.click("Maps")
        val started = shadowOf(screen).nextStartedActivity
        // The started intent carries the chosen app's package and the navigation URI as its data.
        assertEquals(listOf("org.example.maps", "google.navigation:q=55.75 37.62"), listOf(started.`package`, started.dataString))
        finish()
        server.close()
    }
}
