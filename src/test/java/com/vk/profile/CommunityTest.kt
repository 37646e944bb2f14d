package com.vk.profile

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.data.Analytics
import com.vk.im.engine.ImEngine
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.cover.CoverDialog
import com.vk.profile.ui.cover.CoverViewPager
import com.vk.profile.ui.header.CommunityHeaderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    private fun Activity.list() = findViewById<RecyclerView>(R.id.list)

    private fun Activity.rows() = list().let { list -> (0 until list.childCount).map { list.getChildAt(it).texts() } }

    /** The community's screen, as its Navigator opens it, once its rows show what loaded tells. */
    private fun open(groupId: Int, loaded: (List<List<String>>) -> Boolean): Activity {
        val intent = BaseProfileFragment.Builder(-groupId).createIntent(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        StandIns.await { screen.window.decorView.layOut(); screen.rows().isNotEmpty() && loaded(screen.rows()) }
        return screen
    }

    private fun finish() {
        Analytics.getInstance().flush()
        Analytics.getInstance().send(true)
    }

    @Test
    fun anEventIsJoinedFromItsHeaderAndLeftAgain() {
        val server = StandIns.start()
        val screen = open(12) { it[0].contains("I'll go") }
        assertEquals(listOf("Go tournament", "Event", "I'll go", "Message"), screen.rows()[0])
        screen.window.decorView.click("I'll go")
        StandIns.await { screen.window.decorView.layOut(); screen.rows()[0].contains("Going") }
        assertEquals(listOf(10, 11, 12), server.userList("group_members", 1))
        // An open community is left at once.
        screen.window.decorView.click("Going")
        StandIns.await { 12 !in server.userList("group_members", 1) && screen.window.decorView.let { it.layOut(); screen.rows()[0].contains("I'll go") } }
        finish()
        server.close()
    }

    @Test
    fun theInfoRowsShowStatusSiteAndMembersAndTheMenuAllowsMessages() {
        val server = StandIns.start()
        val screen = open(10) { rows -> rows.any { "Next meeting on Friday at seven" in it } }
        val rows = screen.rows().drop(1)
        assertEquals(listOf(listOf("Next meeting on Friday at seven"), listOf("https://chess.example.org", "https://chess.example.org"), listOf("2 members · 1 friends", "Invite")), rows.take(3))
        // The menu lets the community write to the user: the API and the messenger hear it.
        screen.findViewById<View>(R.id.community_menu).performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        val allow = popup.menu.findItem(R.id.messages)
        assertEquals("Allow messages", allow.title.toString())
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(allow)
        StandIns.await { 10 in server.userList("messages_allowed", 1) && ImEngine.groupsCanSendToMe[-10] == true }
        finish()
        server.close()
    }

    @Test
    fun aLiveCoverShowsItsStoriesAndOpensFullScreen() {
        val server = StandIns.start()
        val screen = open(10) { it[0].contains("Chess club") }
        val header = screen.list().getChildAt(0) as CommunityHeaderView.DarkHeaderView
        val cover = header.groupCover as CoverViewPager
        assertEquals(2, cover.adapter!!.getRealCount())
        cover.tapListener!!.invoke()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(dialog is CoverDialog && dialog.isShowing)
        dialog.dismiss()
        finish()
        server.close()
    }

    @Test
    fun aWarningIsConfirmedOnce() {
        val server = StandIns.start()
        val screen = open(13) { it[0].contains("Night market") }
        val sheet = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(sheet.window!!.decorView.texts().containsAll(listOf("Strong language", "Posts here may hold strong language.")))
        sheet.window!!.decorView.click("Continue")
        StandIns.await { 7 in server.userList("hidden_warnings", 1) }
        assertTrue(!sheet.isShowing && !screen.isFinishing)
        // Once confirmed, the community shows no warning.
        open(13) { it[0].contains("Night market") }
        assertEquals(sheet, ShadowDialog.getLatestDialog())
        finish()
        server.close()
    }
}
