/*
 * Drives the comments thread screen against the server from StandIns.start(). It covers replies,
 * mentions, photo attachments, paging to earlier replies, the row menu's edit and delete,
 * stickers, and writing as a community. Most tests open the thread through thread(), then act
 * through the write bar and the thread's RecyclerView, whose rows are read as their visible texts.
 * Windows are laid out by hand at a fixed size, because a RecyclerView attaches rows only in a
 * layout pass. Results are checked in what the server stored, and after each test the author is
 * reset to the user.
 */
package com.vk.wall

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.data.Analytics
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vk.api.wall.WallCreateComment
import com.vk.sharing.SharingActivity
import com.vk.wall.thread.CommentThreadFragment
import com.vk.stickers.Stickers
import com.vk.stickers.StickersView
import com.vk.sharing.target.GroupsForCommentsImpersonation
import com.vk.sharing.view.TargetView
import org.junit.After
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
class CommentsTest {
    /**
     * Collects the non-empty texts of the visible TextViews in the subtree, depth-first in child
     * order. A view that is not VISIBLE hides its whole subtree.
     */
    private fun View.texts(): List<String> = if (visibility != View.VISIBLE) emptyList() else when (this) {
        is TextView -> listOf(text.toString()).filter(String::isNotEmpty)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Returns one list of texts per row currently attached to the RecyclerView, so only rows laid
     * out on screen count.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it).texts() }

    /**
     * Measures and lays out the whole window at exactly 1080 x 1920, so RecyclerViews attach the
     * rows that fit on that screen.
     */
    private fun Activity.layOut() = window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** The thread of Boris's comment, as the comments of the notifications tab open it. */
    private fun thread(): Activity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.tab_bar).selectedItemId = 2
        val list = { home.findViewById<View>(R.id.fragment_container).find<RecyclerView>() }
        StandIns.await { list() != null }
        shadowOf(home).clickMenuItem(R.id.notifications_show_comments)
        StandIns.await { home.layOut(); list()?.childCount == 3 }
        assertEquals(listOf(listOf("Boris Ivanov", "Great view!"), listOf("Vera Smirnova", "Where is it?"), listOf("Gleb Orlov", "Next time with us")), list()!!.rows())
        list()!!.getChildAt(0).performClick()
        val thread = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        StandIns.await { thread.layOut(); thread.list().childCount == 2 }
        return thread
    }

    private fun Activity.list() = findViewById<View>(R.id.pagination).find<RecyclerView>()!!

    private fun Activity.send(text: String) {
        findViewById<EditText>(R.id.writebar_edit).setText(text)
        tapSend()
    }

    private fun Activity.tapSend() {
        val found = ArrayList<View>()
        // Finds the send button by its content description "Send"; single() fails unless exactly
        // one view matches.
        window.decorView.findViewsWithText(found, "Send", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.single().performClick()
    }

    /**
     * Resets the author picked in the post-as picker, so that a community chosen in one test
     * doesn't write the next test's replies.
     */
    @After
    fun writeAsTheUser() = GroupsForCommentsImpersonation.getInstance().reset()

    @Test
    fun aReplyInACommentsThreadIsSentAndShown() {
        val server = StandIns.start()
        val thread = thread()
        val list = { thread.list() }
        assertEquals(listOf(listOf("Boris Ivanov", "Great view!"), listOf("Vera Smirnova", "Where is it?")), list().rows())
        thread.send("In the Alps")
        StandIns.await { thread.layOut(); list().rows().any { "In the Alps" in it } }
        val sent = server.stored("comments").last()
        // A reply typed in the thread answers the root comment, id 1, and is written as the user,
        // id 1.
        assertEquals(listOf(1, "In the Alps", "1"), listOf(sent.getInt("from_id"), sent.getString("message"), sent.getString("reply_to_comment")))
        // A reply's own Reply (a tap on its row) answers that reply.
        list().getChildAt(1).performClick()
        // Uses append rather than setText, so any text the reply tap put in the field is kept.
        // Only the message's ending is checked.
        thread.findViewById<EditText>(R.id.writebar_edit).append("which pass?")
        thread.tapSend()
        StandIns.await { server.stored("comments").last().optString("message").endsWith("which pass?") }
        assertEquals("2", server.stored("comments").last().getString("reply_to_comment"))
        server.close()
    }

    @Test
    fun aMentionPickedAfterTheAtAndAnUploadedPhotoGoWithTheReply() {
        val server = StandIns.start()
        val thread = thread()
        val field = thread.findViewById<EditText>(R.id.writebar_edit)
        field.setText("Hi @ve")
        // Puts the cursor right after "@ve", where the mention is being typed.
        field.setSelection(field.length())
        // The mention picker is the coordinator layout's last child; it is expected to show one
        // match.
        val picker = { thread.findViewById<View>(R.id.coordinatorLayout).let { root -> (root as ViewGroup).getChildAt(root.childCount - 1) as RecyclerView } }
        StandIns.await { thread.layOut(); picker().visibility == View.VISIBLE && picker().childCount == 1 }
        picker().getChildAt(0).performClick()
        // Picking a match replaces "@ve" with the full name and a trailing space. The stored
        // message later carries it as [id3|...] markup.
        assertEquals("Hi Vera Smirnova ", field.text.toString())

        val found = ArrayList<View>()
        thread.window.decorView.findViewsWithText(found, "Attach a photo", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.single().performClick()
        // The attach button asks for a photo through startActivityForResult. The test answers that
        // request with a file URI, as a picker would.
        val pick = shadowOf(thread).nextStartedActivityForResult
        // A PNG header of 40 x 20 pixels is what the stand-in reads the size from.
        val png = File.createTempFile("photo", ".png").apply {
            writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 40, 0, 0, 0, 20) + ByteArray(9000))
        }
        shadowOf(thread).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        field.append("look")
        thread.tapSend()
        StandIns.await { server.stored("comments").last().optString("message").endsWith("look") }
        val sent = server.stored("comments").last()
        assertEquals("Hi [id3|Vera Smirnova] look", sent.getString("message"))
        assertEquals(true, sent.getString("attachments").startsWith("photo1_"))
        server.close()
    }

    @Test
    fun earlierRepliesOfAThreadOpenedAtAMiddleReplyAreThoseBeforeItsPage() {
        val server = StandIns.start()
        // 45 replies in all: the 26th opens the thread on the page of the 21st to the 40th.
        val ids = (1..44).map { WallCreateComment(1, 2).setReplyTo(1).setMessage("Reply $it").execute() }
        val thread = Robolectric.buildActivity(FragmentWrapperActivity::class.java,
            CommentThreadFragment.Builder(1, 2, 1, ids[24]).createIntent(RuntimeEnvironment.getApplication())).setup().get()
        val list = { thread.list() }
        StandIns.await { thread.layOut(); list().childCount > 2 }
        // Scrolling to the top and laying out again brings the first rows on screen. Row 1, just
        // below the root, is then the button that loads earlier replies.
        list().scrollToPosition(0)
        thread.layOut()
        assertEquals(listOf("Show earlier replies"), list().getChildAt(1).texts())
        list().getChildAt(1).performClick()
        StandIns.await { list().scrollToPosition(0); thread.layOut(); list().rows()[1] == listOf("Vera Smirnova", "Where is it?") }
        server.close()
    }

    @Test
    fun theWallsOwnerMayDeleteEveryReplyAndEditOnlyTheirOwn() {
        val server = StandIns.start()
        val thread = thread()
        val list = { thread.list() }
        thread.send("Mine")
        StandIns.await { thread.layOut(); list().childCount == 3 }
        // Long-pressing a row opens an AlertDialog whose list items are that row's actions, read
        // from the dialog's adapter.
        fun menu(row: Int): List<String> {
            list().getChildAt(row).performLongClick()
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            return (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        }
        // Row 1 is another user's reply, which the wall's owner may delete but not edit. Row 2 is
        // the user's own, which also offers Edit at index 5.
        assertEquals(listOf("Reply", "Copy text", "Copy link", "Like", "Delete"), menu(1))
        assertEquals(listOf("Reply", "Copy text", "Copy link", "Like", "Delete", "Edit"), menu(2))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.let { it.performItemClick(it.getChildAt(5), 5, 5) }
        // Choosing Edit, item 5, has put the reply's text back in the write bar, ready to be sent
        // again.
        val field = thread.findViewById<EditText>(R.id.writebar_edit)
        assertEquals("Mine", field.text.toString())
        field.append(" too")
        thread.tapSend()
        StandIns.await { server.stored("comments").last().optString("message") == "Mine too" }
        assertEquals(4, server.stored("comments").size)
        StandIns.await { thread.layOut(); list().rows().last() == listOf("Anna Petrova", "Mine too") }
        // Choosing Delete, item 4, from row 2's menu keeps the row but shows it as deleted, and
        // the server marks the comment deleted.
        menu(2)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.let { it.performItemClick(it.getChildAt(4), 4, 4) }
        StandIns.await { thread.layOut(); list().rows().last() == listOf("Anna Petrova", "Comment deleted") }
        assertEquals(true, server.stored("comments").last().optBoolean("deleted"))
        server.close()
    }

    @Test
    fun aStickerGoesFromTheSuggestionsAndTheStickersButtonOpensTheKeyboard() {
        val server = StandIns.start()
        val thread = thread()
        // Waits until the sticker dictionary knows the word "pets", which the text typed next
        // matches.
        StandIns.await { Stickers.findDictionaryItem("pets") != null }
        thread.findViewById<EditText>(R.id.writebar_edit).setText("pets")
        // Typing the word shows sticker suggestions in a popup window. Tapping the first one sends
        // it at once as a reply to comment 1, with sticker id 2.
        val suggestions = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val row = suggestions.contentView.find<RecyclerView>()!!
        StandIns.await { row.childCount == 2 }
        row.getChildAt(0).performClick()
        StandIns.await { server.stored("comments").last().optString("sticker_id") == "2" }
        assertEquals("1", server.stored("comments").last().getString("reply_to_comment"))
        StandIns.await { thread.layOut(); thread.list().childCount == 3 }
        val found = ArrayList<View>()
        thread.window.decorView.findViewsWithText(found, "Stickers", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.single().performClick()
        // The Stickers button opens the sticker keyboard in a popup, and the button stays selected
        // while the keyboard is shown.
        StandIns.await { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView is StickersView && found.single().isSelected }
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.dismiss()
        // Flushing and sending on every poll lets events logged after the dismiss reach the server
        // before the check.
        StandIns.await {
            Analytics.getInstance().flush()
            Analytics.getInstance().send(true)
            server.events.map { it.getString("e") }.containsAll(listOf("UI.STICKERS.SENT", "UI.STICKERS.KEYBOARD_SESSION_TIME"))
        }
        server.close()
    }

    @Test
    fun theCommunityPickedInPostAsWritesTheNextReply() {
        val server = StandIns.start()
        val thread = thread()
        // The reply bar names the current author; tapping it opens the picker through
        // startActivityForResult.
        StandIns.await { thread.layOut(); thread.findViewById<TextView>(R.id.reply_bar_author).text.toString() == "as anna" }
        thread.findViewById<View>(R.id.reply_bar_author).performClick()
        val pick = shadowOf(thread).nextStartedActivityForResult
        // The picker's intent is started by hand as a SharingActivity, and its result is handed
        // back to the thread as the system would hand it back.
        val picker = Robolectric.buildActivity(SharingActivity::class.java, pick.intent).setup().get()
        val tiles = { picker.findViewById<RecyclerView>(R.id.share_list).let { l -> (0 until l.childCount).map { l.getChildAt(it) as TargetView } } }
        StandIns.await { picker.layOut(); tiles().size == 2 }
        assertEquals(listOf("My profile", "Chess club"), tiles().map { it.target!!.title })
        tiles()[1].performClick()
        assertEquals(true, picker.isFinishing)
        shadowOf(thread).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("as Chess club", thread.findViewById<TextView>(R.id.reply_bar_author).text.toString())
        thread.send("Count us in")
        StandIns.await { server.stored("comments").last().optString("message") == "Count us in" }
        // The community writes with a negative from_id, here -10.
        assertEquals(-10, server.stored("comments").last().getInt("from_id"))
        server.close()
    }
}
