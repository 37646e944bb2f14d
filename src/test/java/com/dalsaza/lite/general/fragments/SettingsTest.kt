/*
 * Drives two settings screens inside FragmentWrapperActivity and checks them through the rendered
 * texts and through state outside the views. open builds the activity from a Navigator intent and
 * runs its setup, and each test then works on the window's decor view. choose clicks a row, idles
 * the main looper, clicks an item in the newest AlertDialog, and then idles and lays out again.
 * Screens update after background work, so most text checks sit inside StandIns.await, with the
 * main looper idled and the tree laid out in the same block.
 */
package com.dalsaza.lite.general.fragments

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.TwoStatePreference
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.NotificationUtils
import com.dalsaza.lite.StandIns
import com.vk.core.util.MediaLoadingInfo
import com.vk.navigation.Navigator
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.profile.texts
import com.vk.pushes.j.DndHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun open(cls: Class<out androidx.fragment.app.Fragment>) =
        Robolectric.buildActivity(FragmentWrapperActivity::class.java, Navigator(cls).createIntent(RuntimeEnvironment.getApplication())).setup().get()

    /**
     * item is the zero-based position in the dialog's list and is passed as both position and id.
     * Idling before getLatestDialog lets any posted work that shows the dialog run first.
     */
    private fun android.view.View.choose(row: String, item: Int) {
        click(row)
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, item, item.toLong()) }
        // The block always yields true. It is there for its side effects: idling the looper and
        // laying the tree out after the choice.
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); layOut(); true }
    }

    @Test
    fun savedMusicMovesToTheMemoryCardAndIsDeletedAndAutoplayOverMobileDataGoesWithWifi() {
        val context = RuntimeEnvironment.getApplication()
        // One saved track of four bytes goes in the internal music folder. "4 B" below is this
        // file's size, and the name 1_10 must survive the move.
        File(context.filesDir, "music").apply { mkdirs() }.resolve("1_10").writeText("abcd")
        val root = open(SettingsGeneralFragment::class.java).window.decorView
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "4 B" in root.texts() }

        // Item 1 picks the memory card. The file must then exist under the external files dir and
        // be gone from the internal one, while the size still reads 4 B.
        root.choose("Saved music is kept in", 1)
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Memory card" in root.texts() && "4 B" in root.texts() }
        assertEquals("abcd", File(context.getExternalFilesDir(null), "music/1_10").readText())
        assertFalse(File(context.filesDir, "music/1_10").exists())

        // Deleting empties the folder, so the size drops to 0 B and the toast counts the single
        // track.
        root.click("Delete saved music")
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "0 B" in root.texts() }
        assertEquals("1 track deleted", ShadowToast.getTextOfLatestToast())

        // Restricting Wi-Fi with item 1 turns the autoplay restriction on. Turning mobile data on
        // with item 0 also sets Wi-Fi back to On, as the next assert shows, and lifts it.
        root.choose("Autoplay over Wi-Fi", 1)
        assertTrue(MediaLoadingInfo.isAutoplayRestricted())
        root.choose("Autoplay over mobile data", 0)
        // drop(1) skips the tree's first text, so the next four are the two rows' titles and
        // values.
        assertEquals(listOf("Autoplay over mobile data", "On", "Autoplay over Wi-Fi", "On"), root.texts().drop(1).take(4))
        assertFalse(MediaLoadingInfo.isAutoplayRestricted())
    }

    @Test
    fun notificationTypesAndDoNotDisturbReachTheServerAndARefusedSwitchTurnsBack() {
        // The server's stored tables are read back to see what the screen sent.
        val server = StandIns.start()
        val activity = open(NotificationsAdvancedSettingsFragment::class.java)
        val root = activity.window.decorView
        // "0 communities" showing marks the screen as loaded.
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "0 communities" in root.texts() }

        root.click("Private messages")
        StandIns.await { server.stored("push_settings").isNotEmpty() }
        // Switching Private messages off sends exactly one push_settings entry, key msg and value
        // off, and the local notification setting follows it.
        assertEquals("msg" to "off", server.stored("push_settings").single().let { it.getString("key") to it.getString("value") })
        assertFalse(NotificationUtils.areNotificationsEnabled(activity, NotificationUtils.Type.PrivateMessages))

        root.choose("Do not disturb", 1)
        assertTrue(DndHelper.isGlobalDndActive())
        assertTrue(root.texts().any { it.startsWith("Until ") })
        StandIns.await { server.stored("silence_modes").isNotEmpty() }

        // With the server closed, the Chats change is refused, so the switch has to end up checked
        // again.
        server.close()
        root.click("Chats")
        // The preference is read from the only fragment the activity holds.
        val chats = (activity.supportFragmentManager.fragments.single() as NotificationsAdvancedSettingsFragment).findPreference<TwoStatePreference>("notify_ChatMessages")!!
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); chats.isChecked }
    }
}
