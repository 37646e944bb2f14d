/*
 * Exercises the settings screen of group chat 2000000001 against the API server's stored data.
 * start writes a copy of the stub data with the vkm_share_messages toggle set as asked and then
 * calls FeatureManager.load. openSettings reaches the screen through the chat's "Chat settings"
 * item. invite runs the friend picker and feeds its result back. chat and visibleMessages read
 * back the one stored chat and each member's visible message count. The tests cover renaming,
 * photo upload, picker answers and invites with the toggle off and on.
 */
package com.dalsaza.lite.fragments.messages

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import apiserver.ApiStubServer
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.vk.avatarpicker.AvatarPickerActivity
import com.vk.dto.user.UserProfile
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.navigation.NavigatorKeys
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.profile.texts
import com.vk.toggle.FeatureManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatSettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The edit goes into a temp copy, so stubs/api-data.json stays as it is. Only
     * toggles.vkm_share_messages.enable differs between the two start modes.
     */
    private fun start(shareMessages: Boolean) = StandIns.start(data = File.createTempFile("chat", ".json").apply {
        writeText(JSONObject(File("stubs/api-data.json").readText())
            .apply { getJSONObject("toggles").put("vkm_share_messages", JSONObject().put("enable", shareMessages)) }.toString())
    }).also { FeatureManager.load() }

    /**
     * single() fails unless exactly one stored group has a chat item, so every read here targets
     * that same chat.
     */
    private fun chat(server: ApiStubServer) = server.stored("groups").mapNotNull { it.optJSONObject("chats")?.getJSONArray("items")?.getJSONObject(0) }.single()

    /**
     * Maps member_id to visible_messages_count. A member without the field reads as 0.
     */
    private fun visibleMessages(server: ApiStubServer) = chat(server).getJSONArray("members").let { members ->
        (0 until members.length()).map(members::getJSONObject).associate { it.getInt("member_id") to it.optInt("visible_messages_count") }
    }

    /** The club's group chat's settings, opened from the chat's screen. */
    private fun openSettings(): Activity {
        ImBridgeProvider.get().launcher().openChat(app, 2000000001)
        val chat = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        chat.window.decorView.apply { layOut() }.click("Chat settings")
        // The tap starts the settings activity only after the looper runs, so the code waits until
        // a started activity is queued.
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); shadowOf(chat).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        // The screen counts as loaded once "Boris Ivanov" appears among its texts.
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); screen.window.decorView.layOut(); "Boris Ivanov" in screen.window.decorView.texts() }
        return screen
    }

    /** Ticks the friend in the picker that "Add members" opens, and hands its answer back. */
    private fun invite(screen: Activity, name: String) {
        screen.window.decorView.click("Add members")
        // The picker was started for a result, and its intent is kept so the answer can be
        // delivered against that same request.
        val pick = shadowOf(screen).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(FragmentWrapperActivity::class.java, pick.intent).setup().get()
        val root = picker.window.decorView
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); name in root.texts() }
        // The picker offers exactly two friends, with the app title filtered out.
        assertEquals(listOf("Choose friends", "Vera Smirnova", "Gleb Orlov", "Add"), root.texts().filter { it != "Lite" })
        root.click(name)
        root.click("Add")
        // The picker's own result code and data are handed back to the settings screen as if the
        // picker had returned.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun aGroupChatsTitleIsSavedFromTheToolbarItsPhotoFromThePickAndInvitesShareNoMessagesWithTheFeatureOff() {
        val server = start(false)
        val screen = openSettings()
        val root = screen.window.decorView
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Group chat", toolbar.title)
        root.find<EditText>()!!.setText("Chess club")
        // This runs the done menu item as a tap would. The wait below ends when the toolbar's menu
        // has been cleared.
        toolbar.menu.performIdentifierAction(R.id.done, 0)
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); toolbar.menu.size() == 0 }
        assertEquals("Chess club", chat(server).getString("title"))

        // Storage permission is granted before the tap so that the gallery choice starts
        // AvatarPickerActivity, as asserted below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        root.click("Photo from the gallery")
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AvatarPickerActivity::class.java.name, pick.intent.component!!.className)
        // The file holds 64 bytes counting 0 to 63; only its path is passed on, in the "file"
        // extra.
        val photo = File.createTempFile("avatar", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The upload counts as done once the stored chat gains photo_100.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("file", photo.path))
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); chat(server).has("photo_100") }

        invite(screen, "Vera Smirnova")
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Vera Smirnova" in root.texts() }
        // With the toggle off, the invited member 3 is stored with 0 visible messages.
        assertEquals(0, visibleMessages(server)[3])
        server.close()
    }

    @Test
    fun aPickersAnswerOfProfilesInvitesThemAndACancelledOneNobody() {
        val server = start(false)
        val screen = openSettings()
        // Taps "Add members" and answers the started picker request directly, without building the
        // picker.
        fun answer(resultCode: Int, data: Intent) {
            screen.window.decorView.click("Add members")
            shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, resultCode, data)
        }
        // A cancelled answer carrying USER_IDS [3] must invite nobody.
        answer(Activity.RESULT_CANCELED, Intent().putExtra(NavigatorKeys.USER_IDS, intArrayOf(3)))
        // An OK answer carrying a "result" list with one UserProfile of uid 4 invites member 4.
        answer(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("result", arrayListOf(UserProfile().apply { uid = 4 })))
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); 4 in visibleMessages(server) }
        // Members 1 and 2 were already in the stored chat. The absence of 3 shows the cancelled
        // answer was ignored.
        assertEquals(setOf(1, 2, 4), visibleMessages(server).keys)
        server.close()
    }

    @Test
    fun withTheFeatureOnAnInviteAsksWhetherToShareTheLast250Messages() {
        val server = start(true)
        val screen = openSettings()
        fun answer(button: Int) {
            // Waits until the latest dialog is a showing AlertDialog, then checks its message
            // before pressing the given button.
            StandIns.await { shadowOf(Looper.getMainLooper()).idle(); (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Show the new members the last 250 messages?", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(button).performClick()
        }
        invite(screen, "Vera Smirnova")
        // The positive answer stores 250 visible messages for member 3, and the negative answer
        // below stores 0 for member 4.
        answer(DialogInterface.BUTTON_POSITIVE)
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); 3 in visibleMessages(server) }
        assertEquals(250, visibleMessages(server)[3])
        invite(screen, "Gleb Orlov")
        answer(DialogInterface.BUTTON_NEGATIVE)
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); 4 in visibleMessages(server) }
        assertEquals(0, visibleMessages(server)[4])
        server.close()
    }
}
