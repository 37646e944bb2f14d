/*
 * Drives PollEditorScreen without a fragment: open inflates its view into MainActivity's content
 * and calls onOpen, and answer reaches each PollOptionEditView by its index in poll_options_list.
 * Validity, creation and photo-pick requests come back through the setOn listeners. submit talks
 * to the server that setUp starts and tearDown closes around each test, and results are awaited
 * with StandIns.await. The tests cover creating a story poll, editing an existing one, saving a
 * gradient or uploaded photo background, and choosing a tile image size.
 */
package com.vk.polls

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiStubServer
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.attachments.PollAttachment
import com.vk.dto.polls.PhotoPoll
import com.vk.dto.polls.PollGradient
import com.vk.dto.polls.PollTile
import com.vk.polls.ui.views.PollBackgroundDrawables
import com.vk.dto.polls.Poll
import com.vk.poll.fragments.PollEditorScreen
import com.vk.poll.views.PollOptionEditView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.io.File
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PollEditorScreenTest {
    private lateinit var server: ApiStubServer
    /**
     * lazy defers building the activity until a test first opens a screen, which is after setUp
     * has started the server.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        server = StandIns.start()
    }

    @After
    fun tearDown() = server.close()

    /**
     * The view is attached to the activity before onOpen runs.
     */
    private fun open(screen: PollEditorScreen): View = screen.createView(LayoutInflater.from(activity), null).also {
        activity.setContentView(it)
        screen.onOpen()
    }

    private fun View.answer(i: Int) = findViewById<LinearLayout>(R.id.poll_options_list).getChildAt(i) as PollOptionEditView

    @Test
    fun aPollIsCreatedOnceItHasAQuestionAndTwoAnswers() {
        val screen = PollEditorScreen(1, "story", null, isStory = true)
        var valid = false
        var created: Poll? = null
        screen.setOnValidityChanged { valid = it }
        screen.setOnPollCreated { attachment, _ -> created = attachment.poll }
        val view = open(screen)
        view.findViewById<EditText>(R.id.poll_question).setText("Tea or coffee?")
        view.answer(0).setText("Tea")
        // A question and one answer aren't enough; the second answer makes the poll valid.
        assertFalse(valid)
        view.answer(1).setText("Coffee")
        assertTrue(valid)
        // poll_multiple turns on multiple answers, which isMultiple confirms later.
        view.findViewById<View>(R.id.poll_multiple).performClick()
        // A story's background row starts with the photo picker.
        var picking = false
        screen.setOnPickPhotoClick { picking = true }
        val row = view.findViewById<RecyclerView>(R.id.poll_backgrounds)
        // Waiting until cell 1 is bound ensures cell 0 is there to click.
        StandIns.await { row.findViewHolderForAdapterPosition(1) != null }
        row.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(picking)
        screen.submit()
        StandIns.await { created != null }
        assertEquals("Tea or coffee?", created!!.question)
        assertEquals(listOf("Tea", "Coffee"), created!!.answers.map { it.text })
        assertTrue(created!!.isMultiple)
    }

    @Test
    fun editingRenamesAndDropsAnswersAndRefusesAnEndInThePast() {
        val poll = Poll.parse(JSONObject("""{"id":7,"owner_id":1,"question":"Where shall we meet?","answers":[{"id":71,"text":"Park"},{"id":72,"text":"Cafe"}]}"""))
        // The negative startTime is what puts a limited end in the past. So the first submit with
        // poll_limited on fails with an Error toast.
        val screen = PollEditorScreen(1, "story", PollAttachment(poll), startTime = -60)
        var edited: Poll? = null
        screen.setOnPollCreated { attachment, _ -> edited = attachment.poll }
        val view = open(screen)
        // Just opened with the parsed poll, nothing counts as changed.
        assertFalse(screen.isPollChanged())
        view.answer(1).setText("Cinema")
        // The added third answer is saved with id 73, after 71 and 72.
        view.findViewById<View>(R.id.poll_add_option).performClick()
        view.answer(2).setText("Home")
        assertTrue(screen.isPollChanged())
        view.findViewById<View>(R.id.poll_limited).performClick()
        screen.submit()
        StandIns.await { ShadowToast.getTextOfLatestToast() == "Error" }
        // Turning the limit off again lets the same edit through.
        view.findViewById<View>(R.id.poll_limited).performClick()
        screen.submit()
        StandIns.await { edited != null }
        assertEquals(listOf(71 to "Park", 72 to "Cinema", 73 to "Home"), edited!!.answers.map { it.id to it.text })
    }

    @Test
    fun theChosenBackgroundIsSavedAndAPickedPhotoIsUploadedFirst() {
        val screen = PollEditorScreen(1, "wall", null)
        var created: Pair<Poll, String?>? = null
        screen.setOnPollCreated { attachment, path -> created = attachment.poll to path }
        val view = open(screen)
        view.findViewById<EditText>(R.id.poll_question).setText("Tea or coffee?")
        view.answer(0).setText("Tea")
        view.answer(1).setText("Coffee")
        val row = view.findViewById<RecyclerView>(R.id.poll_backgrounds)
        // Waiting until cell 3 is bound ensures cells 0 and 1 exist. Picking 1 moves the selection
        // off 0.
        StandIns.await { row.findViewHolderForAdapterPosition(3) != null }
        row.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StandIns.await { row.findViewHolderForAdapterPosition(1)!!.itemView.isSelected }
        assertFalse(row.findViewHolderForAdapterPosition(0)!!.itemView.isSelected)
        screen.submit()
        StandIns.await { created != null }
        // Cell 1 is saved as the gradient with id 1.
        assertEquals(1, (created!!.first.background as PollGradient).id)

        // A PNG header of 40 x 20 pixels is what the stand-in reads the size from.
        val png = File.createTempFile("background", ".png").apply {
            writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 40, 0, 0, 0, 20) + ByteArray(9000))
        }
        // Reset so the wait below sees only the second creation.
        created = null
        // Request code 50 hands the picked file back to the screen, which uploads it.
        screen.onActivityResult(50, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // The picked photo appears at position 4, which has to be scrolled to before it gets
        // bound.
        row.scrollToPosition(4)
        val progress = { row.findViewHolderForAdapterPosition(4)?.itemView?.findViewById<View>(R.id.poll_upload_progress) }
        // The upload is done once the cell's progress view is gone, and the cell is then selected.
        StandIns.await { progress()?.visibility == View.GONE }
        assertTrue(row.findViewHolderForAdapterPosition(4)!!.itemView.isSelected)
        screen.submit()
        StandIns.await { created != null }
        // The photo background reports width 40 from the uploaded file, and the local file URI
        // comes back with the poll.
        assertEquals(40, (created!!.first.background as PhotoPoll).image.getSizes()[0].width)
        assertEquals(Uri.fromFile(png).toString(), created!!.second)
    }

    @Test
    fun aTileLoadsTheImageNearestHalfTheTileWidth() {
        val tile = PollTile(JSONObject("""{"type":"tile","id":3,"images":[{"url":"a","width":100},{"url":"b","width":200},{"url":"c","width":400}]}"""))
        // For a tile width of 400, half is 200, an exact match for b. For 150, half is 75, and the
        // nearest is a at 100.
        assertEquals("b", PollBackgroundDrawables.getClosestImageSize(tile, 400).url)
        assertEquals("a", PollBackgroundDrawables.getClosestImageSize(tile, 150).url)
    }
}
