package com.dalsaza.lite.fragments.chat

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.photoviewer.PhotoViewerLayout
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
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
    }

    private fun openFromChat(peer: Int, button: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        ImBridgeProvider.get().launcher().openChat(app, peer)
        val chat = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        chat.window.decorView.apply { layOut() }.click(button)
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); shadowOf(chat).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null }
        return next(chat)
    }

    @Test
    fun aChatsAttachmentsShowByTypeAndAPhotoOpensTheViewer() {
        val server = StandIns.start()
        val screen = openFromChat(2, "Attachments")
        val root = screen.window.decorView
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Photo 2" in root.texts() }
        assertEquals(listOf("Attachments", "Photos", "Videos", "Audio", "Files", "Photo 1", "Photo 2"), root.texts().dropLast(1))
        root.click("Videos")
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Sunset over the bay" in root.texts() }
        root.click("Audio")
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Nothing here yet" in root.texts() }
        root.click("Photos")
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Photo 2" in root.texts() }
        root.click("Photo 2")
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager).views.any { it is PhotoViewerLayout } }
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
        val text = "Join the chat 'Club chat':\nhttps://vk.me/join/chessclub"
        assertEquals(text, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        root.click("Share link")
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(text, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        server.close()
    }
}
