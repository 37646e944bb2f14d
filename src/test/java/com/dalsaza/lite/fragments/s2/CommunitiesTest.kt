/*
 * Runs the community screens against the API server. open builds a FragmentWrapperActivity for a
 * fragment class through Navigator, and awaitText polls until a text is shown or gone. The first
 * test accepts an event invitation. After a refresh it expects the event under "Past events" in
 * the second tab. The second test drives the search box through a match, a query with no match and
 * an empty query.
 */
package com.dalsaza.lite.fragments.s2

import androidx.appcompat.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.google.android.material.tabs.TabLayout
import com.vk.navigation.Navigator
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.profile.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommunitiesTest {
    private fun open(fragment: Class<out androidx.fragment.app.Fragment>): FragmentWrapperActivity {
        val intent = Navigator(fragment).createIntent(RuntimeEnvironment.getApplication())
        return Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
    }

    /**
     * Each pass idles the main looper and lays the view out again. shown = false waits for the
     * text to disappear instead.
     */
    private fun View.awaitText(text: String, shown: Boolean = true) =
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); layOut(); (text in texts()) == shown }

    @Test
    fun anAcceptedEventInvitationShowsAmongTheUsersPastEventsAfterARefresh() {
        val server = StandIns.start()
        val invites = open(GroupInvitesFragment::class.java).window.decorView
        invites.awaitText("Night market")
        // The first invitation is the event with its two buttons, and the next invitation's title
        // follows.
        assertEquals(listOf("Spring fair", "Accept invitation", "Decline", "Night market"), invites.texts().take(4))
        // An event asks whether the user goes.
        invites.click("Accept invitation")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog offers "Maybe" as item 1. Item 0 is clicked, and that reply leads to
        // "Joined".
        assertEquals("Maybe", dialog.listView.adapter.getItem(1))
        dialog.listView.performItemClick(null, 0, 0)
        invites.awaitText("Joined")

        val activity = open(GroupsTabsFragment::class.java)
        val tabs = activity.window.decorView
        tabs.awaitText("Hiking")
        assertTrue(listOf("Chess club", "Hiking").all { it in tabs.texts() })
        tabs.find<TabLayout>()!!.getTabAt(1)!!.select()
        // Waiting for "Chess club" to vanish confirms the second tab's content is shown.
        tabs.awaitText("Chess club", shown = false)
        tabs.find<TabLayout>()!!.getTabAt(0)!!.select()
        // A refresh loads the communities again, the event joined now among them.
        val host = activity.supportFragmentManager.fragments.filterIsInstance<GroupsTabsFragment>().single()
        // The refresh is started on the first tab's fragment, held by the host, and the event is
        // then looked for in the second tab.
        host.allGroupsFragment.onRefresh()
        tabs.find<TabLayout>()!!.getTabAt(1)!!.select()
        tabs.awaitText("Spring fair")
        // dropWhile skips to the "Past events" header, and the next text must be the joined event.
        assertEquals(listOf("Past events", "Spring fair"), tabs.texts().dropWhile { it != "Past events" }.take(2))
        server.close()
    }

    @Test
    fun theSearchFindsOtherCommunitiesOnTheServerAndAnEmptyQueryGoesBackToTheUsersOwn() {
        val server = StandIns.start()
        val tabs = open(GroupsTabsFragment::class.java).window.decorView
        tabs.awaitText("Hiking")
        val search = tabs.find<EditText>()!!
        // "market" brings "Night market" from the server and hides the user's own "Hiking".
        search.setText("market")
        tabs.awaitText("Night market")
        assertTrue("Hiking" !in tabs.texts())
        search.setText("nothing like it")
        tabs.awaitText("No communities found")
        // An empty query brings back the user's own list, with "Hiking" again.
        search.setText("")
        tabs.awaitText("Hiking")
        server.close()
    }
}
