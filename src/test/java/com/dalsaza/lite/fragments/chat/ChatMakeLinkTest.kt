package com.dalsaza.lite.fragments.chat

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.vk.im.ui.bridges.ImBridgeProvider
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

@RunWith(RobolectricTestRunner::class)
class ChatMakeLinkTest {
    private fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
    }

    @Test
    fun aGroupChatsInviteLinkIsCopiedAndSharedWithItsTitle() {
        val server = StandIns.start()
        val app = RuntimeEnvironment.getApplication()
        ImBridgeProvider.get().launcher().openChat(app, 2000000001)
        val chat = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        chat.window.decorView.apply { layOut() }.click("Invite link")
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); shadowOf(chat).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null }
        val screen = next(chat)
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
