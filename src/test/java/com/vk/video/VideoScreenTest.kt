/*
 * Drives the video screens against the server from StandIns.start() and reads the results back
 * from the server through API requests. The first test opens a video, checks that autoplay is
 * running, likes it, adds it to an album through the add dialog and sets the playback speed. The
 * second opens VideoYoutubeFragment and checks its add button. Each test closes its server at the
 * end.
 */
package com.vk.video

import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.vk.api.base.ApiRequest
import com.vk.api.video.VideoGet
import com.vk.libvideo.autoplay.AutoPlayInstanceHolder
import com.vk.libvideo.ui.VideoView
import com.vk.video.fragments.VideoYoutubeFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoScreenTest {
    /**
     * Opens the toolbar's overflow by clicking the toolbar's third child, then runs the item with
     * the given id from the popup menu Robolectric recorded last. It depends on the toolbar's
     * child order.
     */
    private fun menu(activity: android.app.Activity, id: Int) {
        activity.findViewById<android.view.ViewGroup>(R.id.toolbar).getChildAt(2).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(id, 0)
    }

    @Test
    fun theVideoScreenPlaysAndItsMenuLikesAddsToAlbumsAndSetsTheSpeed() {
        val server = StandIns.start()
        val intent = VideoScreenFragment.Builder("2_1").createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(com.dalsaza.lite.FragmentWrapperActivity::class.java, intent).setup().get()
        StandIns.await { activity.findViewById<VideoView>(R.id.player_layout) != null }
        val autoPlay = AutoPlayInstanceHolder.getInstance().getAutoPlay(VideoGet("2_1").execute())
        assertTrue(autoPlay.isPlaying())

        menu(activity, R.id.videos_action_like)
        // The like is confirmed on the server by polling video.get until the video's user_likes
        // flag is 1.
        StandIns.await { ApiRequest<JSONObject>("video.get").addParam("videos", "2_1").execute()
            .getJSONObject("response").getJSONArray("items").getJSONObject(0).getJSONObject("likes").getInt("user_likes") == 1 }

        menu(activity, R.id.videos_action_add)
        // The album list may be the dialog's own android.R.id.list or any ListView in its window.
        // Both are tried until the adapter holds the two albums.
        StandIns.await { (ShadowAlertDialog.getLatestDialog()?.findViewById<ListView>(android.R.id.list) ?: findList(ShadowAlertDialog.getLatestDialog()?.window?.decorView))?.adapter?.count == 2 }
        val albums = findList(ShadowAlertDialog.getLatestDialog()!!.window!!.decorView)!!
        albums.setItemChecked(0, true)
        findText(ShadowAlertDialog.getLatestDialog()!!.window!!.decorView, "Save")!!.performClick()
        StandIns.await { ApiRequest<JSONObject>("video.getAlbumsByVideo").addParam("owner_id", 2).addParam("video_id", 1).execute().getJSONArray("response").toString() == "[1]" }
        assertTrue(VideoGet("2_1").execute().added)

        menu(activity, R.id.videos_action_playback_speed)
        val speeds = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(!autoPlay.isPlaying())
        shadowOf(speeds).clickOnItem(5)
        assertEquals(1.5f, autoPlay.getPlaybackSpeed())
        server.close()
    }

    @Test
    fun aYoutubeVideoIsMarkedAddedOnceTheServerAddsIt() {
        val server = StandIns.start()
        val intent = VideoYoutubeFragment.Builder("2_1").createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(com.dalsaza.lite.FragmentWrapperActivity::class.java, intent).setup().get()
        val add = { findText(activity.window.decorView, "Add to my videos") as Button }
        StandIns.await { findText(activity.window.decorView, "Sunset over the bay") != null }
        add().performClick()
        // A disabled add button shows that the add went through; the toast and the server's added
        // flag then confirm it.
        StandIns.await { !add().isEnabled }
        assertEquals("“Sunset over the bay” is added to your videos", ShadowToast.getTextOfLatestToast())
        assertTrue(VideoGet("2_1").execute().added)
        server.close()
    }

    /**
     * Depth-first search, trying children in index order, that returns the first ListView in the
     * tree or null when there is none.
     */
    private fun findList(view: android.view.View?): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Depth-first search for a TextView, a Button included since it is one, whose text equals the
     * given string exactly. Returns null when none matches.
     */
    private fun findText(view: android.view.View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private fun shadowOf(dialog: android.app.AlertDialog) = org.robolectric.Shadows.shadowOf(dialog)
}
