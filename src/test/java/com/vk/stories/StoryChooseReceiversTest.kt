/*
 * Exercises StoryChooseReceiversActivity against a fresh ApiStubServer in each test. open launches
 * the activity with story or photo extras and waits until its chat list has loaded. send clicks
 * the send button and requires the screen to close with RESULT_OK. After a send, each test polls
 * the server's stored stories and messages, since the upload ends in the background after the
 * click. One test also keeps a news feed open, to see the new story reach its stories row.
 */
package com.vk.stories

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiStubServer
import app.core.events.listeners.NotificationListener
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.cameraui.entities.CameraPhotoParameters
import com.vk.cameraui.entities.StoryMultiData
import com.vk.dto.stories.model.StoriesContainer
import com.vk.navigation.Navigator
import com.vk.newsfeed.NewsfeedFragment
import com.vk.profile.allowClick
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StoryChooseReceiversTest {
    private lateinit var server: ApiStubServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A 64-byte file in the cache dir stands for the story's picture; it is written when the test
     * instance is built, before any setup.
     */
    private val photo = File(app.cacheDir, "story.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }

    @Before
    fun startStandIns() {
        server = StandIns.start()
    }

    @After
    fun stopStandIns() = server.close()

    /** The receivers screen for the intent's extras, once its chats have loaded. */
    private fun open(extras: Intent.() -> Unit): Activity {
        // The extras lambda decides what the screen is to send, such as a story or a camera photo.
        val screen = Robolectric.buildActivity(StoryChooseReceiversActivity::class.java, Intent(app, StoryChooseReceiversActivity::class.java).apply(extras)).setup().get()
        // The chats load 300 ms on (a reload waits as for a query typed on).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Each poll lays the view out again, because list rows only show their text once they are
        // laid out.
        StandIns.await { screen.content().layOut(); "Vera Smirnova" in screen.content().texts() }
        return screen
    }

    /**
     * This is the activity's root content view, and the checks read its texts.
     */
    private fun Activity.content() = findViewById<View>(android.R.id.content)

    private fun Activity.send() {
        // Called right before the click so the click is not dropped as too fast, as tapAt in
        // StoryEditorTest also does.
        allowClick()
        findViewById<View>(R.id.send_button).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        assertTrue(isFinishing)
    }

    @Test
    fun aStoryGoesToMyStoriesAndAChatAndTheFeedsRowShowsIt() {
        // The feed is opened first and kept open, so it is already listening when the upload ends.
        // Its controller is kept so the test can destroy it at the end.
        val feedController = Robolectric.buildActivity(FragmentWrapperActivity::class.java, Navigator(NewsfeedFragment::class.java).createIntent(app)).setup()
        val feed = feedController.get()
        StandIns.await { feed.content().layOut(); "Chess club" in feed.content().texts() }
        val screen = open { putExtra("story", StoryMultiData(photo)) }
        // My story, then the chats the user can write to (not Dina Kozlova's).
        assertEquals(listOf("My story", "Friends and followers see it for a day", "Or send it to chats", "Boris Ivanov", "Vera Smirnova", "Gleb Orlov"),
            screen.content().texts().dropWhile { it != "My story" }.dropLast(2))
        screen.content().click("Vera Smirnova")
        // The count is 2: the my-story row, picked from the start, and the one chat clicked.
        assertEquals("2", screen.findViewById<TextView>(R.id.count_text).text)
        screen.send()

        // Waits for a current story of owner 1, leaving out stored rows that have is_expired.
        StandIns.await { server.stored("stories").any { it.getInt("owner_id") == 1 && !it.has("is_expired") } }
        val story = server.stored("stories").last()
        // The chat gets the story as an attachment of the form story<owner>_<id>, with owner 1
        // here.
        assertEquals("story1_${story.getInt("id")}", server.stored("messages").last().getString("attachment"))
        // The clicked chat is peer 3 on the server.
        assertEquals(3, server.stored("messages").last().getInt("peer_id"))
        val row = feed.content().find<RecyclerView>()!!
        // The feed's row of story containers changes once the upload ends. Each pass lays the row
        // out and searches the shown holders for a container with the new story's id.
        StandIns.await {
            feed.content().layOut()
            (0 until row.childCount).mapNotNull { (row.getChildViewHolder(row.getChildAt(it)) as RecyclerHolder<*>).item as? StoriesContainer }
                .any { container -> container.storyEntries.any { it.id == story.getInt("id") } }
        }
        // The feed stops listening for uploads.
        feedController.destroy()
    }

    @Test
    fun aCommunityAuthorPublishesToItsStoriesAndLeavesTheChatsPickedOut() {
        val screen = open { putExtra("story", StoryMultiData(photo)) }
        screen.content().click("Boris Ivanov")
        // The test waits until the author toggle becomes visible before it clicks the toggle.
        StandIns.await { screen.findViewById<View>(R.id.dropdown_toggle).visibility == View.VISIBLE }
        allowClick()
        screen.findViewById<View>(R.id.dropdown_toggle).performClick()
        val authors = screen.findViewById<RecyclerView>(R.id.authors_list)
        screen.content().layOut()
        // The user (the account's name), then the communities the user edits.
        assertEquals(listOf(VKAccountManager.getCurrent().name, "Chess club", "Hiking"), authors.texts())
        // Picking a community makes it the author shown in the title.
        authors.click("Hiking")
        assertEquals("Hiking", screen.findViewById<TextView>(R.id.title).text)
        // The chats' rows and the dropdown go out with their animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A fresh layout after the animations, so the texts read below are current.
        screen.content().layOut()
        assertTrue("Community story" in screen.content().texts())
        assertFalse("Boris Ivanov" in screen.content().texts())
        // Only the community story is counted now, because the chat picked earlier was dropped.
        assertEquals("1", screen.findViewById<TextView>(R.id.count_text).text)
        screen.send()

        // Waits for a story owned by community -11 whose id is above 402.
        StandIns.await { server.stored("stories").any { it.getInt("owner_id") == -11 && it.getInt("id") > 402 } }
        // No stored message carries a story attachment, so the chat picked earlier got nothing.
        assertTrue(server.stored("messages").none { it.optString("attachment").startsWith("story") })
    }

    @Test
    fun aStoryForACommunityTheUserDoesNotEditFailsToUpload() {
        // Collects every event id that the controller's notification center sends to the listener.
        val events = ArrayList<Int>()
        val listener = NotificationListener { event, _, _ -> events += event }
        (StoriesController.EVENT_UPLOAD_STARTED..StoriesController.EVENT_UPLOAD_FAILED).forEach { StoriesController.getNotificationCenter().addListener(it, listener) }
        // A fixed owner offers no chats.
        val story = StoryMultiData(photo).apply { uploadParams.ownerId = -12 }
        // open is not used here, because with a fixed owner there is no chat list to wait for;
        // send still requires RESULT_OK and a finishing screen.
        Robolectric.buildActivity(StoryChooseReceiversActivity::class.java, Intent(app, StoryChooseReceiversActivity::class.java).putExtra("story", story)).setup().get().send()

        // Polls until the failure arrives. The listener is removed before the check so that no
        // later event can change the list.
        StandIns.await { StoriesController.EVENT_UPLOAD_FAILED in events }
        StoriesController.getNotificationCenter().removeListener(listener)
        // Exactly one start and one failure, with no other event from the registered range.
        assertEquals(listOf(StoriesController.EVENT_UPLOAD_STARTED, StoriesController.EVENT_UPLOAD_FAILED), events)
        assertTrue(server.stored("stories").none { it.getInt("owner_id") == -12 })
    }

    @Test
    fun aPhotoForTheUserGoesToTheChatsPickedAsAMessage() {
        // With target_me, the camera photo goes only to chats, so the my-story row is absent.
        val screen = open { putExtra("camera_photo", CameraPhotoParameters(photo)).putExtra("target_me", true) }
        assertFalse("My story" in screen.content().texts())
        // The send button stays dimmed to 0.4 while no chat is picked, and goes to full alpha once
        // one is.
        assertEquals(0.4f, screen.findViewById<View>(R.id.send_button).alpha)
        // A search lists the chats whose names hold the query.
        val search = screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.button_add)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("gleb", false)
        // Each pass lets the 300 ms search delay run out, then lays the list out and checks
        // whether it was filtered.
        StandIns.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            screen.content().layOut()
            "Vera Smirnova" !in screen.content().texts()
        }
        assertTrue("Gleb Orlov" in screen.content().texts())
        screen.content().click("Gleb Orlov")
        assertEquals(1f, screen.findViewById<View>(R.id.send_button).alpha)
        // Back drops the picks first, and only then leaves.
        screen.onBackPressed()
        assertEquals(0.4f, screen.findViewById<View>(R.id.send_button).alpha)
        // Back cleared the pick and dimmed the button again, but the screen stays open.
        assertFalse(screen.isFinishing)
        screen.content().layOut()
        screen.content().click("Gleb Orlov")
        screen.send()

        // Waits for the message to peer 4. Its attachment starts with photo1_, so the photo went
        // as a photo of user 1, and no new current story of owner 1 was made.
        StandIns.await { server.stored("messages").any { it.getInt("peer_id") == 4 } }
        assertTrue(server.stored("messages").last { it.getInt("peer_id") == 4 }.getString("attachment").startsWith("photo1_"))
        assertTrue(server.stored("stories").none { !it.has("is_expired") && it.getInt("owner_id") == 1 })
    }
}
