/*
 * Checks the grouped notifications screen and the community notification settings screens, each
 * opened in FragmentWrapperActivity from a Navigator. rows finds the first RecyclerView and turns
 * each attached child into the non-empty texts of its TextViews, in tree order. values asks the
 * server for a community's settings through NotificationsGetGroupSettings and flattens every
 * section's item values. Tests start the server, act on toolbar menus, switches, popup menus and
 * confirm dialogs, then use StandIns.await until rows or server values change. Started or result
 * intents are read through the activity's shadow.
 */
package com.vk.notifications

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.vk.api.notifications.NotificationsAddGroupSource
import com.vk.api.notifications.NotificationsGetGroupSettings
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.notifications.settings.CommunitiesManageNotificationsFragment
import com.vk.notifications.settings.CommunityNotificationSettingsFragment
import com.vk.profile.ui.community.CommunityPickerFragment
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class GroupedNotificationsTest {
    private fun open(navigator: Navigator) = Robolectric.buildActivity(FragmentWrapperActivity::class.java,
        navigator.createIntent(RuntimeEnvironment.getApplication())).setup().get()

    /**
     * Empty strings are dropped, so an empty TextView adds nothing to a row.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString()).filter(String::isNotEmpty)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Only children currently attached to the RecyclerView are read, so this counts laid-out
     * items, not the adapter's whole list.
     */
    private fun Activity.rows() = window.decorView.find<RecyclerView>()!!.let { list -> (0 until list.childCount).map { list.getChildAt(it).texts() } }

    /** The values of the community's switches, as the server keeps them. */
    private fun values(groupId: Int) = NotificationsGetGroupSettings(groupId).execute().flatMap { section -> section.items.orEmpty().map { it.value } }

    @Test
    fun aGroupPagesItsNotificationsIntoTodayAndThisWeekAndACommunitysOpensItsSettings() {
        val server = StandIns.start()
        val grouped = open(GroupedNotificationsFragment.create(JSONObject().put("query", "likes").put("header", "Likes")))
        // Four rows: the headers Today and This week, each followed by one notification. first()
        // takes each row's first text.
        StandIns.await { grouped.rows().size == 4 }
        assertEquals("Likes", grouped.window.decorView.find<Toolbar>()!!.title)
        assertEquals(listOf("Today", "Boris liked your post", "This week", "Vera commented on your photo"), grouped.rows().map { it.first() })
        val community = open(GroupedNotificationsFragment.create(JSONObject().put("query", "likes").put("header", "Chess club").put("group_id", 10)))
        // Menu item 0 on a community's grouped screen opens CommunityNotificationSettingsFragment
        // with communityAlreadyAdded set to true in its args.
        community.window.decorView.find<Toolbar>()!!.menu.performIdentifierAction(0, 0)
        server.close()
        val settings = shadowOf(community).nextStartedActivity
        assertEquals(CommunityNotificationSettingsFragment::class.java.name, settings.getStringExtra(Navigator.KEY_FRAGMENT))
        assertEquals(true, settings.getBundleExtra(Navigator.KEY_ARGS)!!.getBoolean("communityAlreadyAdded"))
    }

    @Test
    fun aCommunitysSwitchesAreSentAtDoneForANewOneAtOnceForAnAddedOneAndDisablingRemovesIt() {
        val server = StandIns.start()
        // Without markAlreadyAdded, the screen is for a new community and shows three rows: the
        // Posts header and two switches.
        val added = open(CommunityNotificationSettingsFragment.CommunitySettingsNavigator(10, "Chess club"))
        StandIns.await { added.rows().size == 3 }
        assertEquals(listOf(listOf("Posts"), listOf("New posts"), listOf("Live streams")), added.rows())
        // Child 2 is the Live streams switch. Its change is only sent at done, after which values
        // lists New posts on and Live streams off.
        added.window.decorView.find<RecyclerView>()!!.getChildAt(2).find<CompoundButton>()!!.performClick()
        added.window.decorView.find<Toolbar>()!!.menu.performIdentifierAction(R.id.done, 0)
        StandIns.await { added.isFinishing }
        assertEquals(listOf(true, false), values(10))
        // Once added, each switch is saved at once, and disabling the community returns its id.
        val settings = open(CommunityNotificationSettingsFragment.CommunitySettingsNavigator(10, "Chess club").markAlreadyAdded())
        // An added community shows a fourth row, the one that disables it.
        StandIns.await { settings.rows().size == 4 }
        // Child 1 turns New posts off and is saved without done, so the wait polls the server
        // until both values are false.
        settings.window.decorView.find<RecyclerView>()!!.getChildAt(1).find<CompoundButton>()!!.performClick()
        StandIns.await { values(10) == listOf(false, false) }
        // Child 3 disables the community once the positive button confirms. The activity then
        // finishes with RESULT_OK and group id 10 in its result intent.
        settings.window.decorView.find<RecyclerView>()!!.getChildAt(3).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The screen closes a moment after the answer.
        StandIns.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)).let { settings.isFinishing } }
        server.close()
        // Defaulting to 0 means a missing extra fails against 10.
        assertEquals(10, shadowOf(settings).resultIntent.getIntExtra(NavigatorKeys.GROUP_ID, 0))
        assertTrue(shadowOf(settings).resultCode == Activity.RESULT_OK)
    }

    @Test
    fun theCommunitiesListAddsThroughThePickerAndRemovesOne() {
        val server = StandIns.start()
        // Community 10 is added on the server before the list opens, so the list shows Chess club.
        NotificationsAddGroupSource(10, emptyMap()).execute()
        val list = open(CommunitiesManageNotificationsFragment.CommunitiesNavigator())
        // The add entry comes first, and Chess club's row carries a ⋯ menu button.
        StandIns.await { list.rows() == listOf(listOf("Add a community"), listOf("Chess club", "⋯")) }
        list.window.decorView.find<RecyclerView>()!!.getChildAt(0).performClick()
        assertEquals(CommunityPickerFragment::class.java.name, shadowOf(list).nextStartedActivity.getStringExtra(Navigator.KEY_FRAGMENT))
        // Removed after a confirm, the list shows that it has none.
        list.window.decorView.find<RecyclerView>()!!.getChildAt(1).find<TextView>()!!.let { row -> (row.parent as View).findViewById<View>(R.id.menu).performClick() }
        // Popup item 1 removes the community, after the positive button of the confirm dialog.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // With no community left, an empty-list message follows the add row.
        StandIns.await { list.rows() == listOf(listOf("Add a community"), listOf("You get notifications from no community")) }
        server.close()
    }
}
