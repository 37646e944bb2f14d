/*
 * Tests the stories viewer end to end under Robolectric, against the server object that
 * StandIns.start returns before each test and that is closed after it. Each test opens a screen in
 * FragmentWrapperActivity from a Navigator intent. It then reaches the viewer, sheets and menus as
 * the decor view of the latest ShadowDialog, and finds the page on screen with page(). Input is
 * clicks and hand-built MotionEvents. Results are read from view texts, toasts, started activities
 * and the server's stored tables. Each condition that must hold before the next step is given to
 * StandIns.await.
 */
package com.vk.stories.view

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import apiserver.ApiStubServer
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.vk.api.stories.StoriesGet
import com.vk.api.stories.StoriesGetQuestions
import com.vk.dto.stories.model.clickable.ClickablePoll
import com.vk.navigation.Navigator
import com.vk.newsfeed.NewsfeedFragment
import com.vk.polls.ui.views.SimplePollView
import com.vk.profile.allowClick
import com.vk.profile.layOut
import com.vk.profile.texts
import com.vk.stickers.Stickers
import com.vk.stories.StoryParentView
import com.vk.stories.archive.StoryArchiveFragment
import com.vk.toggle.FeatureManager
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StoryViewerTest {
    /**
     * Set anew by startStandIns before every test and closed by stopStandIns after it, so each
     * test reads server.stored from its own server object.
     */
    private lateinit var server: ApiStubServer

    @Before
    fun startStandIns() {
        server = StandIns.start()
    }

    @After
    fun stopStandIns() = server.close()

    /**
     * Builds FragmentWrapperActivity from the navigator's intent, runs it through setup, and
     * returns its content view, the root that the tests search for texts and children.
     */
    private fun open(navigator: Navigator): View =
        Robolectric.buildActivity(FragmentWrapperActivity::class.java, navigator.createIntent(RuntimeEnvironment.getApplication())).setup().get()
            .findViewById(android.R.id.content)

    /** Opens the viewer from the feed's row at the owner's tile. */
    private fun openFromRow(owner: String): View {
        // The feed is opened first, and its text "Chess club" is awaited after a layout before the
        // row is searched.
        val content = open(Navigator(NewsfeedFragment::class.java))
        StandIns.await { content.layOut(); "Chess club" in content.texts() }
        val row = content.find<RecyclerView>()!!
        allowClick()
        (0 until row.childCount).map(row::getChildAt).first { owner in it.texts() }.findViewById<View>(R.id.click_handler).performClick()
        // The tile's click opens the viewer as a dialog, so its decor view is returned and later
        // finds search the viewer rather than the feed.
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    /** The page on screen, once the pager has laid it out. */
    private fun View.page(): StoryView {
        val pager = find<ViewPager>()!!
        // ViewPager keeps neighbouring pages as children too, so a child only counts when its
        // position equals currentItem; the await covers the time before the pager has made that
        // child.
        StandIns.await { (0 until pager.childCount).any { (pager.getChildAt(it) as BaseStoryView).position == pager.currentItem } }
        // Every pager child is cast to BaseStoryView and the matching one to StoryView, so a child
        // of another type fails here with a ClassCastException.
        return (0 until pager.childCount).map { pager.getChildAt(it) as BaseStoryView }.first { it.position == pager.currentItem } as StoryView
    }

    @Test
    fun theViewerPlaysAnOwnersStoriesGoesOnToTheNextAndOpensAReplysParent() {
        val viewer = openFromRow("Boris Ivanov")
        // Opening from the first owner's tile starts at story 201, and the first text on its page
        // is that owner's name.
        assertEquals(201, viewer.page().currentStory!!.id)
        assertEquals(listOf("Boris Ivanov"), viewer.page().texts().take(1))
        // A finger held on the page hides the controls until it lifts, and its lift turns no story.
        val next = viewer.page().findViewById<View>(R.id.story_view_next)
        // The down event lands at (500, 500) in the next view at time 0, and the main looper is
        // then run 600 ms ahead, so the finger counts as held by the time the controls are
        // checked.
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 500f, 0))
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertEquals(View.INVISIBLE, viewer.page().findViewById<View>(R.id.story_view_controls).visibility)
        // The up event carries time 600, matching the 600 ms the looper was moved; after it the
        // controls are VISIBLE again and 201 is still current.
        next.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 500f, 500f, 0))
        StandIns.await { true }
        assertEquals(listOf(View.VISIBLE, 201), listOf(viewer.page().findViewById<View>(R.id.story_view_controls).visibility, viewer.page().currentStory!!.id))
        next.performClick()
        assertEquals(202, viewer.page().currentStory!!.id)
        viewer.page().findViewById<View>(R.id.story_view_previous).performClick()
        // Next and then previous go from 201 to 202 and back, which fixes the order of this
        // owner's first two stories.
        assertEquals(201, viewer.page().currentStory!!.id)

        // Past an owner's last story the next page comes, at its first story not seen: Vera's answer to Boris' story.
        viewer.page().findViewById<View>(R.id.story_view_next).performClick()
        // From 201 the first tap reaches 202 and the second leaves this owner, so the await
        // watches for the page whose owner name is the second owner's.
        viewer.page().findViewById<View>(R.id.story_view_next).performClick()
        StandIns.await { viewer.page().storiesContainer.getOwnerName() == "Vera Smirnova" }
        // Story 302 is current rather than 301, so 301 counts as already seen for this owner.
        assertEquals(302, viewer.page().currentStory!!.id)
        val parent = viewer.page().findViewById<StoryParentView>(R.id.story_view_parent)
        // parentStory is awaited on its own because it may still be null when the page first
        // shows, and parentTitle is only checked after it is set.
        StandIns.await { viewer.page().currentStory!!.parentStory != null }
        assertEquals("Boris Ivanov", viewer.page().currentStory!!.parentTitle)

        allowClick()
        parent.performClick()
        val parentViewer = ShadowDialog.getLatestDialog().window!!.decorView
        // The parent view opens a second viewer dialog over the first, starting at the parent
        // story 201.
        assertEquals(201, parentViewer.page().currentStory!!.id)

        parentViewer.page().findViewById<View>(R.id.story_view_close).performClick()
        // The close button dismisses the latest dialog, the parent's viewer; the first viewer is
        // not checked.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theRepliesSheetOpensAReplyAndTheMenuHidesAnOwnersStories() {
        val viewer = openFromRow("Boris Ivanov")
        viewer.page().findViewById<View>(R.id.story_view_replies).performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The sheet's texts are awaited after a layout, because the replies list fills in after
        // the sheet opens.
        StandIns.await { sheet.layOut(); "Vera Smirnova" in sheet.texts() }
        // Exactly three texts, the title, one reply's author and the reply button, so story 201
        // has a single reply.
        assertEquals(listOf("Replies", "Vera Smirnova", "Reply with a story"), sheet.texts())
        // The first view whose text matches the author is clicked, and it opens a viewer at the
        // reply, story 302.
        ArrayList<View>().also { sheet.findViewsWithText(it, "Vera Smirnova", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()
        assertEquals(302, ShadowDialog.getLatestDialog().window!!.decorView.page().currentStory!!.id)
        // The reply's viewer is dismissed so that the menu opened next is the latest dialog.
        ShadowDialog.getLatestDialog().dismiss()

        viewer.page().findViewById<View>(R.id.story_view_more).performClick()
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // On another owner's story the menu holds exactly these two items in this order, so
        // position 0 is the hide item.
        assertEquals(listOf("Hide from stories", "Report"), (0 until menu.listView.adapter.count).map { menu.listView.adapter.getItem(it).toString() })
        // Picks position 0; the view argument may be null because only the position and id are
        // used to pick the item.
        menu.listView.performItemClick(null, 0, 0)
        StandIns.await { ShadowToast.getTextOfLatestToast() == "Stories of Boris Ivanov are hidden" }
        assertEquals("Vera Smirnova", viewer.page().storiesContainer.getOwnerName())
        // A fresh StoriesGet(0) call must return no container for owner id 2, the owner just
        // hidden, while the viewer has already moved to the next owner.
        assertTrue(StoriesGet(0).execute().containers.none { it.getOwnerId() == 2 })
    }

    @Test
    fun aTapOnAStorysPollOpensItAndTheVoteReachesTheServer() {
        val viewer = openFromRow("Boris Ivanov")
        viewer.page().findViewById<View>(R.id.story_view_next).performClick()
        // Story 202 carries the poll sticker that this test taps.
        assertEquals(202, viewer.page().currentStory!!.id)
        // A tap in the poll's zone (the middle of the picture) opens the poll; elsewhere the story turns.
        val next = viewer.page().findViewById<View>(R.id.story_view_next)
        // x is the middle of the page expressed in the next view's own coordinates: for example, a
        // page 1080 wide with next starting at 360 gives 540 − 360 = 180 in next, which is 540 on
        // the page.
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, viewer.page().width / 2f - next.left, viewer.page().height / 2f, 0))
        // The up event comes 10 ms after the down at the same point, making a short tap; in the
        // poll's zone it opens the poll and leaves story 202 current.
        next.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, viewer.page().width / 2f - next.left, viewer.page().height / 2f, 0))
        // The sheet counts as ready once a layout shows "1 vote", the count before this test
        // votes.
        StandIns.await { ShadowDialog.getLatestDialog().window!!.decorView.let { it.layOut(); "1 vote" in it.texts() } }
        assertEquals(202, viewer.page().currentStory!!.id)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("Tea or coffee?", "Tea or coffee?", "Tea0", "Coffee1", "1 vote"), sheet.texts())
        // Child 0 of poll_options is the first option listed.
        sheet.find<SimplePollView>()!!.findViewById<ViewGroup>(R.id.poll_options).getChildAt(0).performClick()
        // The poll object is taken from the story's first clickable sticker, and the await watches
        // its votesCount go from 1 to 2.
        val poll = (viewer.page().currentStory!!.clickableStickers!!.stickers[0] as ClickablePoll).action
        StandIns.await { poll.poll!!.votesCount == 2 }
        // On the server, poll 8's votes object must now hold exactly the single id 81 in its array
        // under key "1".
        assertEquals(listOf(81), server.stored("polls").first { it.getInt("id") == 8 }.getJSONObject("votes").getJSONArray("1").let { v -> (0 until v.length()).map(v::getInt) })
    }

    @Test
    fun aTapOnAStorysQuestionAsksItsAuthor() {
        val viewer = openFromRow("Vera Smirnova")
        // Opening from the second owner's tile starts at story 301, which carries the question
        // sticker.
        assertEquals(301, viewer.page().currentStory!!.id)
        val previous = viewer.page().findViewById<View>(R.id.story_view_previous)
        // The same middle-of-page tap as for the poll, sent through the previous view, so x is
        // shifted by previous.left instead.
        previous.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, viewer.page().width / 2f - previous.left, viewer.page().height / 2f, 0))
        previous.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, viewer.page().width / 2f - previous.left, viewer.page().height / 2f, 0))
        StandIns.await { true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // The dialog's first two texts are the sticker's question and the Anonymous choice.
        assertEquals(listOf("Ask me about my trip", "Anonymous"), dialog.texts().take(2))
        val send = dialog.findViewById<View>(R.id.story_ask_question_send)
        dialog.findViewById<EditText>(R.id.story_ask_question_input).setText("   ")
        // A text of spaces only leaves send disabled, so blank input counts as empty.
        assertFalse(send.isEnabled)
        dialog.findViewById<EditText>(R.id.story_ask_question_input).setText("Where did you go?")
        // Who sees the name: public, from the line below the field.
        dialog.findViewById<View>(R.id.story_ask_question_state).performClick()
        dialog.findViewById<View>(R.id.story_ask_question_public).performClick()
        // state opens the choice and public picks it; the settings panel is GONE afterwards.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.story_ask_question_settings).visibility)
        send.performClick()
        StandIns.await { ShadowToast.getTextOfLatestToast() == "Question sent" }
        // single requires exactly one stored question for story 301 and fails on none or on more.
        val asked = server.stored("story_questions").single { it.getInt("story_id") == 301 }
        // Owner 3, story 301, author 1 and the typed text, with is_anonymous false and
        // with_mention true after public was chosen.
        assertEquals(listOf(3, 301, 1, "Where did you go?", false, true),
            listOf(asked.getInt("owner_id"), asked.getInt("story_id"), asked.getInt("author_id"), asked.getString("question"), asked.getBoolean("is_anonymous"), asked.getBoolean("with_mention")))
        // After a successful send the dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** The reply dialog over the page, once its reactions' stickers are known. */
    private fun openReply(viewer: View): View {
        // The reply dialog is only opened once Stickers resolves a dictionary item for the emoji
        // key passed here.
        StandIns.await { Stickers.findDictionaryItem("\uD83D\uDC4D") != null }
        viewer.page().findViewById<View>(R.id.story_view_reply).performClick()
        // The looper is moved 200 ms after the click before the latest dialog is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    /**
     * Each stored message becomes [peer_id, text, attachment, sticker_id], and the tests compare
     * these lists whole.
     */
    private fun sent() = server.stored("messages").map { listOf(it.getInt("peer_id"), it.getString("text"), it.getString("attachment"), it.getInt("sticker_id")) }

    @Test
    fun aReplySendsTheStoryToItsOwnerWithATextAReactionOrAVoiceMessage() {
        // FeatureManager.load pulls the toggles from the server before the viewer is opened.
        FeatureManager.load()
        val viewer = openFromRow("Boris Ivanov")
        val reply = openReply(viewer)
        // While the reply dialog is up the page's bottom bar is INVISIBLE, and 200 ms after
        // sending it is VISIBLE again.
        assertEquals(View.INVISIBLE, viewer.page().findViewById<View>(R.id.story_view_bottom).visibility)
        reply.findViewById<EditText>(R.id.et_send_message).setText("Nice view!")
        reply.findViewById<View>(R.id.iv_send).performClick()
        StandIns.await { sent().isNotEmpty() }
        // Peer 2 is the story's owner, the attachment story2_201 names owner 2 and story 201, and
        // sticker_id is 0 for a text message.
        assertEquals(listOf(listOf(2, "Nice view!", "story2_201", 0)), sent())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(View.VISIBLE, viewer.page().findViewById<View>(R.id.story_view_bottom).visibility)

        // The reactions: the user's stickers, and one of a pack they lack, dimmed, which is not sent.
        val reactions = openReply(viewer)
        val rows = listOf(R.id.stickers_first_row, R.id.stickers_second_row).map { reactions.findViewById<ViewGroup>(it) }
        // Two rows with three reactions each.
        assertEquals(listOf(3, 3), rows.map { it.childCount })
        // The reaction from the pack the user lacks is the second child of the second row, drawn
        // at alpha 0.6.
        assertEquals(0.6f, rows[1].getChildAt(1).alpha)
        rows[0].getChildAt(2).performClick()
        StandIns.await { sent().size == 2 }
        // The third reaction of the first row goes out as sticker 1 with empty text and the same
        // story attachment.
        assertEquals(listOf(2, "", "story2_201", 1), sent()[1])

        // A voice message: the button held two seconds.
        val voice = openReply(viewer).findViewById<View>(R.id.story_send_message_voice)
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // Down at 0 ms and up at 2000 ms make a two-second hold on the voice button.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5f, 5f, 0))
        StandIns.await { sent().size == 3 }
        val doc = server.stored("docs").last()
        // The voice message attaches the story and the new doc, written as doc1_ followed by the
        // id of the last stored doc.
        assertEquals(listOf(2, "", "story2_201,doc1_${doc.getInt("id")}", 0), sent()[2])
        // The stored size is 44 + 2 × 8000 = 16044, derived from the two seconds held.
        assertEquals(44 + 2 * 8000, doc.getInt("size"))
    }

    @Test
    fun withoutANetworkAReplyStaysInItsField() {
        FeatureManager.load()
        val viewer = openFromRow("Boris Ivanov")
        val reply = openReply(viewer)
        // Clearing the active network on the shadowed ConnectivityManager after the dialog is open
        // makes the send end in the no-connection toast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        reply.findViewById<EditText>(R.id.et_send_message).setText("Nice view!")
        reply.findViewById<View>(R.id.iv_send).performClick()
        assertEquals("No connection. Check the network and try again.", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The dialog stays open and the typed text is kept in its field.
        assertEquals("Nice view!", reply.findViewById<EditText>(R.id.et_send_message).text.toString())
        // A touch on the story above the field closes it.
        val space = reply.findViewById<View>(R.id.swipe_element)
        // A single down event on swipe_element is enough to close the dialog; no up event follows.
        space.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** The owner's sheet of the archive's first story, once its questions, poll and viewers are in. */
    private fun openOwnersSheet(): Pair<View, View> {
        val content = open(StoryArchiveFragment.ArchiveNavigator())
        // The list must have more than two children before the child at index 2 is clicked.
        StandIns.await { content.layOut(); content.find<RecyclerView>()!!.childCount > 2 }
        allowClick()
        content.find<RecyclerView>()!!.getChildAt(2).performClick()
        val viewer = ShadowDialog.getLatestDialog().window!!.decorView
        // The story opened from the archive is 101.
        assertEquals(101, viewer.page().currentStory!!.id)
        viewer.page().findViewById<View>(R.id.story_view_viewers).performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The sheet is ready once both a viewer's name and the "2 questions" count appear after a
        // layout.
        StandIns.await { sheet.layOut(); "Vera Smirnova" in sheet.texts() && "2 questions" in sheet.texts() }
        // The viewer and the sheet are both returned, because the deleting test goes back to the
        // viewer after using the sheet.
        return viewer to sheet
    }

    @Test
    fun theOwnerAnswersDeletesAndBlocksTheQuestionsAskedToAStory() {
        val sheet = openOwnersSheet().second
        val cards = sheet.findViewById<RecyclerView>(R.id.recycler)
        // Two cards of three texts each, author, question and Answer, with the anonymous one
        // first.
        assertEquals(listOf("Anonymous", "Can I come too?", "Answer", "Boris Ivanov", "Which mountains?", "Answer"), cards.texts())
        // card is a child index of the recycler, not an adapter position; the options area's click
        // opens the AlertDialog that is returned.
        fun options(card: Int): AlertDialog {
            allowClick()
            cards.getChildAt(card).findViewById<View>(R.id.v_options_click_area).performClick()
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        fun AlertDialog.items() = (0 until listView.adapter.count).map { listView.adapter.getItem(it).toString() }

        val anonymous = options(0)
        // An anonymous question's menu has four items and lacks the message and page items that a
        // named author's menu has.
        assertEquals(listOf("Answer in a story", "Report", "Block the author", "Delete"), anonymous.items())
        // Position 3 is Delete: the stored question with id 2 goes away, and the sheet's count
        // drops to "1 question".
        anonymous.listView.performItemClick(null, 3, 0)
        StandIns.await { server.stored("story_questions").none { it.getInt("id") == 2 } }
        StandIns.await { sheet.layOut(); "1 question" in sheet.texts() }
        assertEquals(listOf("Boris Ivanov", "Which mountains?", "Answer"), cards.texts())

        val boris = options(0)
        assertEquals(listOf("Answer in a story", "Send a message", "Open Boris Ivanov's page", "Report", "Block the author", "Delete"), boris.items())
        boris.listView.performItemClick(null, 4, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A fresh StoriesGetQuestions(1, 101) call must return a single question, now marked
        // banned.
        StandIns.await { StoriesGetQuestions(1, 101).execute().questions.single().banned }

        options(0).listView.performItemClick(null, 0, 0)
        val camera = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Position 0 starts an activity whose args bundle carries the question's text under
        // "question".
        assertEquals("Which mountains?", camera.getBundleExtra(Navigator.KEY_ARGS)!!.getString("question"))

        allowClick()
        sheet.findViewById<View>(R.id.tv_questions_show_all).performClick()
        val all = ShadowDialog.getLatestDialog().window!!.decorView
        StandIns.await { all.layOut(); "Which mountains?" in all.texts() }
        // The full list from show-all has the remaining question and not the deleted one.
        assertFalse("Can I come too?" in all.texts())
    }

    @Test
    fun theOwnerSeesAStorysViewersAndDeletesIt() {
        val (viewer, sheet) = openOwnersSheet()
        // The sheet's last six texts are the poll's question and total, its Results link, the
        // viewer count and the two viewers in this order.
        assertEquals(listOf("Next trip?", "2 votes", "Results", "Viewers: 2", "Boris Ivanov", "Vera Smirnova"), sheet.texts().takeLast(6))
        // Vera liked the story: her row bears the like.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf("Boris Ivanov", "Vera Smirnova").map { name ->
            ArrayList<View>().also { sheet.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.first { it.id == R.id.title }.let { (it.parent as View).findViewById<View>(R.id.like).visibility }
        })
        // Results starts an activity whose intent Robolectric captures.
        ArrayList<View>().also { sheet.findViewsWithText(it, "Results", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()
        val results = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // Each option shows its count and share of the total: 2 of 2 votes is 100% and 0 of 2 is
        // 0%.
        assertEquals(listOf("Next trip?", "Mountains: 2 (100%)", "Sea: 0 (0%)", "2 votes"), results.findViewById<View>(android.R.id.content).texts())
        // Dismissing the owner's sheet makes the viewer's menu the next latest dialog.
        ShadowDialog.getLatestDialog().dismiss()

        viewer.page().findViewById<View>(R.id.story_view_more).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // Position 0 of the owner's menu deletes the story; the viewer moves on to 102, and the
        // server no longer stores 101.
        StandIns.await { viewer.page().currentStory!!.id == 102 }
        assertTrue(server.stored("stories").none { it.getInt("id") == 101 })
    }
}
