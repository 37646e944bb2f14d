/*
 * Robolectric tests for the stories row in the news feed and for the grouped stories settings
 * screen, each run against a fresh stub API server. Each test opens a fragment through a Navigator
 * inside FragmentWrapperActivity. It waits with StandIns.await until laid-out text shows the data
 * has loaded. Then it clicks tiles or list rows, picks items from dialogs, and checks started
 * activities, toasts, dialogs and what the server stored.
 */
package com.vk.stories.holders

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiStubServer
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.vk.api.stories.StoriesGetFeedSettings
import com.vk.navigation.Navigator
import com.vk.newsfeed.NewsfeedFragment
import com.vk.profile.allowClick
import com.vk.profile.ui.community.CommunityFragment
import com.vk.profile.layOut
import com.vk.profile.texts
import com.vk.stories.settings.GroupedStoriesSettingsFragment
import com.vk.stories.view.StoryView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StoriesRowTest {
    /**
     * Set in startStandIns and closed in stopStandIns, so no test sees stories that another test
     * deleted; test one reads stored rows from it after a delete.
     */
    private lateinit var server: ApiStubServer

    @Before
    fun startStandIns() {
        server = StandIns.start()
    }

    @After
    fun stopStandIns() = server.close()

    /**
     * setup() drives the activity to the resumed, visible state, so the fragment from the
     * navigator's intent is attached before any lookup.
     */
    private fun open(navigator: Navigator): FragmentWrapperActivity =
        Robolectric.buildActivity(FragmentWrapperActivity::class.java, navigator.createIntent(RuntimeEnvironment.getApplication())).setup().get()

    /** The row's tile with the name, laid out anew (a pick or a delete changes the row). */
    private fun RecyclerView.tile(name: String): View {
        rootView.layOut()
        // Only children attached right now are searched. first throws if no tile holds the name,
        // so a missing tile fails here rather than clicking the wrong view.
        return (0 until childCount).map(::getChildAt).first { name in it.texts() }
    }

    /** Picks the item of the shown list dialog. */
    private fun pick(item: String) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The row is matched by its item text, not by its index, so reordering the dialog's items
        // does not break callers; an absent item throws.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == item }
        list.performItemClick(null, position, 0)
        StandIns.await { true }
    }

    @Test
    fun theFeedsRowOpensTheViewerAndTheCameraAndDeletesAContainersStories() {
        val content = open(Navigator(NewsfeedFragment::class.java)).findViewById<View>(android.R.id.content)
        // Chess club is the last text expected, so waiting for it means the whole row is filled
        // before the exact comparison below.
        StandIns.await { content.layOut(); "Chess club" in content.texts() }
        // The user's own tile first (no stories: it offers one), the grouped communities (Hiking), friends', then a community's.
        assertEquals(listOf("News", "Story", "Anna Petrova", "Communities", "Boris Ivanov", "Vera Smirnova", "Chess club"), content.texts())
        val row = content.find<RecyclerView>()!!

        allowClick()
        row.tile("Boris Ivanov").findViewById<View>(R.id.click_handler).performClick()
        val viewer = ShadowDialog.getLatestDialog()
        StandIns.await { viewer.window!!.decorView.find<StoryView>() != null }
        assertEquals(201, viewer.window!!.decorView.find<StoryView>()!!.currentStory!!.id)
        viewer.dismiss()

        allowClick()
        row.tile("Anna Petrova").findViewById<View>(R.id.click_handler).performClick()
        // nextStartedActivity returns the oldest start intent not yet read, so each such check
        // expects the click just made to have started exactly one activity.
        assertEquals(FragmentWrapperActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)

        allowClick()
        row.tile("Chess club").findViewById<View>(R.id.click_handler).performLongClick()
        pick("Open community")
        assertEquals(CommunityFragment::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra(Navigator.KEY_FRAGMENT))

        allowClick()
        row.tile("Vera Smirnova").findViewById<View>(R.id.click_handler).performLongClick()
        pick("Delete")
        // The delete runs through the server, so the tile leaves only after the reply; the wait
        // keeps the toast and storage checks from running too early.
        StandIns.await { content.layOut(); "Vera Smirnova" !in content.texts() }
        assertEquals("Stories deleted", ShadowToast.getTextOfLatestToast())
        // No stored story may keep owner_id 3 once the tile is deleted.
        assertTrue(server.stored("stories").none { it.getInt("owner_id") == 3 })

        allowClick()
        // The grouped tile is found by its string resource, the same title the row shows as
        // "Communities".
        row.tile(row.context.getString(R.string.stories_grouped_stories_community_title)).findViewById<View>(R.id.click_handler).performLongClick()
        pick("Grouped stories settings")
        assertEquals(GroupedStoriesSettingsFragment::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra(Navigator.KEY_FRAGMENT))
    }

    @Test
    fun theGroupedFeedSettingsPinACommunityAndAskBeforeDroppingAChange() {
        val screen = open(GroupedStoriesSettingsFragment.GroupedStoriesSettingsNavigator())
        val content = screen.findViewById<View>(android.R.id.content)
        StandIns.await { content.layOut(); "Chess club" in content.texts() }
        assertEquals(listOf("Communities' stories", "Grouped tile at the end", "The communities' tile goes after the other stories",
            "Grouped into one tile", "Hiking", "Shown in the row", "Chess club"), content.texts())
        val save = content.find<Toolbar>()!!.menu.getItem(0)
        // With nothing changed yet, saving is disabled.
        assertTrue(!save.isEnabled)

        val list = content.find<RecyclerView>()!!
        allowClick()
        (0 until list.childCount).map(list::getChildAt).first { "Chess club" in it.texts() }.findViewById<View>(R.id.action_view).performClick()
        StandIns.await { content.layOut(); "Shown in the row" !in content.texts() }
        // drop(3) skips the three header texts, leaving the grouped header and both communities.
        assertEquals(listOf("Grouped into one tile", "Hiking", "Chess club"), content.texts().drop(3))
        assertTrue(save.isEnabled)
        content.find<Toolbar>()!!.menu.performIdentifierAction(save.itemId, 0)
        // The item turning disabled again marks the save as finished, so the settings read below
        // come from the server after the write.
        StandIns.await { !save.isEnabled }
        assertEquals(listOf("Chess club", "Hiking"), StoriesGetFeedSettings(0, 10).execute().pinnedOwners!!.map { it.name })

        // Toggling the switch makes a new unsaved change, so leaving should prompt.
        content.find<SwitchCompat>()!!.performClick()
        assertTrue(save.isEnabled)
        content.find<Toolbar>()!!.getChildAt(1).performClick()
        val discard = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Save the changes before leaving?", discard.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // The negative button drops the change and leaves, so the activity must end up finishing.
        discard.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        StandIns.await { screen.isFinishing }
    }
}
