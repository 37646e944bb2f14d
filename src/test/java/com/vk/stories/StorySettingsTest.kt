/*
 * Tests the stories settings screen and the list of sources hidden from stories, both backed by an
 * ApiStubServer started before each test. The first test goes in order through the privacy row,
 * the flash and filters buttons, and the reset button. It feeds the privacy editor's answer back
 * by hand. The second test picks a hidden source and waits for its row to be marked.
 */
package com.vk.stories

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import apiserver.ApiStubServer
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.data.PrivacyRules
import com.vk.dto.common.data.PrivacySetting
import com.vk.navigation.Navigator
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.profile.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StorySettingsTest {
    private lateinit var server: ApiStubServer

    @Before
    fun startStandIns() {
        server = StandIns.start()
    }

    @After
    fun stopStandIns() = server.close()

    @Test
    fun theSettingsShowThePrivacyRowsKeepTheTogglesAndClearTheMasks() {
        val app = RuntimeEnvironment.getApplication()
        // A 2048-byte file under cacheDir/masks gives the clear-masks row a size to show and
        // something to delete.
        val masks = File(app.cacheDir, "masks").apply { mkdirs() }
        File(masks, "face.bin").writeBytes(ByteArray(2048))
        val screen = Robolectric.buildActivity(StorySettingsActivity::class.java, Intent(app, StorySettingsActivity::class.java).putExtra("from_create_story", true)).setup().get()
        val content = screen.findViewById<View>(android.R.id.content)
        // Both the privacy row from the server and the masks row with its size must be laid out
        // before the checks can run.
        StandIns.await { content.layOut(); "Who can see my stories" in content.texts() && content.texts().any { it.startsWith("Clear masks cache (") } }
        // The row's title is followed right away by its current value.
        assertEquals(listOf("Who can see my stories", "All users"), content.texts().let { it.subList(it.indexOf("Who can see my stories"), it.indexOf("Who can see my stories") + 2) })

        content.click("Who can see my stories")
        val edit = shadowOf(screen).nextStartedActivityForResult
        // The privacy editor is started for a result, with the stories key.
        assertEquals(listOf(StoryPrivacySettingsActivity::class.java.name, "stories"), listOf(edit.intent.component!!.className, edit.intent.getStringExtra("settings_key")))
        val edited = PrivacySetting().apply { key = "stories"; title = "Who can see my stories"; rules = listOf(PrivacyRules.friendsSet) }
        // The edited setting is handed back as if the editor had finished, and the row then shows
        // the new rule.
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, Intent().putExtra("setting", edited))
        assertTrue("Friends only" in content.texts())

        screen.findViewById<View>(R.id.onFlashClick).performClick()
        assertTrue(StoriesController.isFlashEnabled())
        screen.findViewById<View>(R.id.onFiltersClick).performClick()
        // Filters opens the hidden-sources list through the fragment wrapper, named by
        // Navigator.KEY_FRAGMENT.
        assertEquals(StoriesFilterListFragment::class.java.name, shadowOf(screen).nextStartedActivity.getStringExtra(Navigator.KEY_FRAGMENT))

        // Reset deletes the whole masks folder and closes the screen with RESULT_OK.
        screen.findViewById<View>(R.id.onResetClick).performClick()
        assertFalse(masks.exists())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aSourceHiddenFromStoriesIsPickedOnceItsStoriesLoaded() {
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, StoriesFilterListFragment.FilterListNavigator().createIntent(RuntimeEnvironment.getApplication())).setup().get()
        val content = screen.findViewById<View>(android.R.id.content)
        StandIns.await { content.layOut(); "Dina Kozlova" in content.texts() }
        // The list starts with its header, followed by the hidden source.
        assertEquals(listOf("Hidden from stories", "Dina Kozlova"), content.texts().take(2))
        content.click("Dina Kozlova")
        // The row is the parent of the first view that shows the name.
        fun row() = ArrayList<View>().also { content.findViewsWithText(it, "Dina Kozlova", View.FIND_VIEWS_WITH_TEXT) }[0].parent as View
        // A picked row gets a ColorDrawable background with a non-zero colour; any other
        // background counts as 0.
        StandIns.await { content.layOut(); ((row().background as? ColorDrawable)?.color ?: 0) != 0 }
    }
}
