/*
 * Opens the story archive in a fragment wrapper against the ApiStubServer. One test walks its
 * grid, its story viewer and its add button in turn.
 */
package com.vk.stories.archive

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiStubServer
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.vk.cameraui.CameraEditorScreen
import com.vk.navigation.Navigator
import com.vk.profile.layOut
import com.vk.profile.texts
import com.vk.stories.view.StoryView
import org.junit.After
import org.junit.Assert.assertEquals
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
class StoryArchiveTest {
    private lateinit var server: ApiStubServer

    @Before
    fun startStandIns() {
        server = StandIns.start()
    }

    @After
    fun stopStandIns() = server.close()

    @Test
    fun theArchiveGridsTheUsersStoriesOpensOneAndAddsOneThroughTheCamera() {
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, StoryArchiveFragment.ArchiveNavigator().createIntent(RuntimeEnvironment.getApplication())).setup().get()
        val content = screen.findViewById<View>(android.R.id.content)
        val grid = content.find<RecyclerView>()!!
        // Waits for three laid-out children; the first is the header, whose only text explains the
        // archive.
        StandIns.await { content.layOut(); grid.childCount == 3 }
        assertEquals("Only you see your archive: your stories stay here after they leave the feed.", grid.getChildAt(0).texts().single())

        // A click on the first story cell opens the viewer in a dialog. The test waits for its
        // StoryView and checks that it shows story 102.
        grid.getChildAt(1).performClick()
        val viewer = ShadowDialog.getLatestDialog().window!!.decorView
        StandIns.await { viewer.find<StoryView>() != null }
        assertEquals(102, viewer.find<StoryView>()!!.currentStory!!.id)

        val toolbar = content.find<Toolbar>()!!
        // The toolbar's first menu item starts the camera editor for a result.
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CameraEditorScreen::class.java.name, camera.intent.getStringExtra(Navigator.KEY_FRAGMENT))
        // A RESULT_OK with no data is enough for the archive to report that the story is being
        // published.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals("The story is being published", ShadowToast.getTextOfLatestToast())
    }
}
