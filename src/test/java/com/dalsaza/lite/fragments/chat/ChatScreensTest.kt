/*
 * Walks chat screens opened through ImBridgeProvider's launcher, with API data from the server
 * StandIns.start returns. A chat opens as a FragmentWrapperActivity built from the started intent,
 * and its views are laid out and clicked by their text. Each wait idles the main looper and lays
 * the views out again so that rows loaded in the background appear. Tests check where each
 * attachment, sender or link leads: a started intent's data, fragment or arguments, the clipboard,
 * or a PhotoViewerLayout in the window manager.
 */
package com.dalsaza.lite.fragments.chat

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.photoviewer.PhotoViewerLayout
import com.vk.video.VideoScreenFragment
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.profile.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class ChatScreensTest {
    private fun next(from: Activity): Activity {
        // The next screen may be started from the activity or through the application, so both
        // queues are tried in that order. Taking the intent removes it from its queue.
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
    }

    private fun openFromChat(peer: Int, button: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        ImBridgeProvider.get().launcher().openChat(app, peer)
        val chat = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        chat.window.decorView.apply { layOut() }.click(button)
        // peek leaves the intent queued, so next can still take it once the click has started a
        // screen.
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); shadowOf(chat).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null }
        return next(chat)
    }

    @Test
    fun aChatsAttachmentsShowByTypeAndAPhotoOpensTheViewer() {
        val server = StandIns.start()
        val screen = openFromChat(2, "Attachments")
        val root = screen.window.decorView
        // Attachments load in the background; each poll idles the looper and lays out again until
        // the second photo shows.
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Photo 2" in root.texts() }
        // The last shown text is left out of the comparison.
        assertEquals(listOf("Attachments", "Photos", "Videos", "Audio", "Files", "Photo 1", "Photo 2"), root.texts().dropLast(1))
        root.click("Videos")
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Sunset over the bay" in root.texts() }
        root.click("Audio")
        // The Audio tab has no items and shows its empty text instead.
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Nothing here yet" in root.texts() }
        root.click("Photos")
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Photo 2" in root.texts() }
        root.click("Photo 2")
        // Opening the photo adds a PhotoViewerLayout to the screen's window manager, not to its
        // view tree.
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager).views.any { it is PhotoViewerLayout } }
        server.close()
    }

    private fun openMessage(text: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        ImBridgeProvider.get().launcher().openChat(app, 2)
        val chat = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val root = chat.window.decorView
        // Waits until the message shows in the chat before clicking it, then waits on the opened
        // screen until the sender's name appears.
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); text in root.texts() }
        root.click(text)
        return next(chat).also { screen ->
            StandIns.await { shadowOf(Looper.getMainLooper()).idle(); screen.window.decorView.layOut(); "Boris Ivanov" in screen.window.decorView.texts() }
        }
    }

    private fun viewerShown(screen: Activity) = Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager).views.any { it is PhotoViewerLayout }

    @Test
    fun aMessagesAttachmentsOpenWhereTheyBelongAndItsSenderItsProfile() {
        val server = StandIns.start()
        val screen = openMessage("And a film of it")
        val root = screen.window.decorView
        assertEquals(listOf("Boris Ivanov", "And a film of it", "Sunset over the bay", "wave.gif", "route.pdf"), root.texts().dropLast(1))
        root.click("route.pdf")
        // A file attachment starts an activity whose data is the file's URL path.
        assertEquals("/s/route.pdf", shadowOf(screen).nextStartedActivity.dataString)
        root.click("Sunset over the bay")
        assertEquals(VideoScreenFragment::class.java.name, shadowOf(screen).nextStartedActivity.getStringExtra(Navigator.KEY_FRAGMENT))
        root.click("Boris Ivanov")
        // The sender's name opens a profile whose arguments carry ID 2.
        assertEquals(2, shadowOf(screen).nextStartedActivity.getBundleExtra(Navigator.KEY_ARGS)!!.getInt(NavigatorKeys.ID))
        root.click("wave.gif")
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); viewerShown(screen) }
        server.close()
    }

    @Test
    fun aForwardedMessagesPhotoOpensTheViewerOnItsOwnPhotos() {
        val server = StandIns.start()
        val screen = openMessage("Vera's")
        val root = screen.window.decorView
        // The forwarded part shows its own sender, text and photo, and that photo opens the
        // viewer.
        assertEquals(listOf("Boris Ivanov", "Vera's", "Vera Smirnova", "From the hill", "Photo 1"), root.texts().dropLast(1))
        root.click("Photo 1")
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); viewerShown(screen) }
        server.close()
    }

    @Test
    fun aGroupChatsInviteLinkIsCopiedAndSharedWithItsTitle() {
        val server = StandIns.start()
        val app = RuntimeEnvironment.getApplication()
        val screen = openFromChat(2000000001, "Invite link")
        val root = screen.window.decorView
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "https://vk.me/join/chessclub" in root.texts() }
        assertEquals(listOf("Invite link", "https://vk.me/join/chessclub", "Share link", "Copy link"), root.texts().take(4))

        root.click("Copy link")
        // The copied text names the chat's title and puts the link on the next line.
        val text = "Join the chat 'Club chat':\nhttps://vk.me/join/chessclub"
        assertEquals(text, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        root.click("Share link")
        val chooser = shadowOf(screen).nextStartedActivity
        // Share starts a chooser whose wrapped intent carries the same text as the clipboard.
        assertEquals(text, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        server.close()
    }
}
