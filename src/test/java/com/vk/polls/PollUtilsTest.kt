/*
 * Checks PollUtils' link path and subtitle text, the level checks of two progress drawables and
 * the status bar of PollFilterBottomView, under Robolectric so Android classes and resources are
 * real. Each poll is parsed from a small JSON object together with a sparse array of owners, so a
 * subtitle can name the community that owns the poll. The last test sets up a MainActivity only to
 * get a themed context for the bar.
 */
package com.vk.polls

import com.vk.dto.polls.Owner
import com.vk.dto.polls.Poll
import com.vk.poll.views.PollFilterBottomView
import com.vk.poll.views.PollResultRateDrawable
import android.view.View
import android.widget.TextView
import com.dalsaza.lite.R
import org.robolectric.Robolectric
import com.dalsaza.lite.MainActivity
import com.vk.polls.ui.views.PollOptionDrawable
import com.vk.polls.utils.PollUtils
import android.util.SparseArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PollUtilsTest {
    /**
     * Community owners have negative ids, and only -5 has an entry here, so a poll with owner_id 3
     * has no owner to look up and its subtitle names none.
     */
    private fun poll(json: String) = Poll.Companion().parseWithOwners(JSONObject(json), SparseArray<Owner>().apply { put(-5, Owner(-5, "Chess club", null)) })

    @Test
    fun linksPointAtThePollOrBoardPoll() {
        // A plain poll's path is the poll prefix, the owner id with its minus sign, an underscore
        // and the poll id; is_board switches the prefix to board_poll.
        assertEquals("https://vk.com/poll-5_7", PollUtils.getPollUrl(poll("""{"id":7,"owner_id":-5}""")))
        assertEquals("https://vk.com/board_poll-5_7", PollUtils.getPollUrl(poll("""{"id":7,"owner_id":-5,"is_board":true}""")))
    }

    @Test
    fun subtitlesTellKindStateAndTimeLeft() {
        // Seconds since the epoch, the unit end_date uses. Each future end date adds 30 seconds of
        // slack, so 30*60+30 = 1830 s still reads as 30 minutes if the clock ticks before the
        // subtitle is built.
        val now = System.currentTimeMillis() / 1000
        assertEquals("Anonymous poll · Closed", PollUtils.getPollSubtitle(poll("""{"anonymous":true,"closed":true}"""), false))
        assertEquals("Public poll · Expired", PollUtils.getPollSubtitle(poll("""{"end_date":${now - 60}}"""), false))
        assertEquals("Public poll · 30 minutes left", PollUtils.getPollSubtitle(poll("""{"end_date":${now + 30 * 60 + 30}}"""), false))
        // With the second argument true the time left is short: 2*3600+30 = 7230 s gives "2 h",
        // with no "left".
        assertEquals("Public poll · 2 h", PollUtils.getPollSubtitle(poll("""{"end_date":${now + 2 * 3600 + 30}}"""), true))
        // The owner found in the array is named first; with no end date and not closed, no state
        // part follows.
        assertEquals("Chess club · Public poll", PollUtils.getPollSubtitle(poll("""{"owner_id":-5}"""), false))
        assertEquals("Anonymous poll", PollUtils.getPollSubtitle(poll("""{"owner_id":3,"anonymous":true}"""), false))
    }

    @Test
    fun drawablesRefuseLevelsOutOfRange() {
        // Levels run 0..10000, the Drawable level range: one past either end throws
        // IllegalArgumentException, while 10000 itself is accepted.
        assertThrows(IllegalArgumentException::class.java) { PollOptionDrawable().setProgress(10001, false) }
        assertThrows(IllegalArgumentException::class.java) { PollResultRateDrawable().animateToLevel(-1, false) }
        PollOptionDrawable().setProgress(10000, false)
    }

    @Test
    fun filterBarShowsProgressThenResultAndOffersReplayOnlyAfterAFailure() {
        val bar = PollFilterBottomView(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        var replays = 0
        // Counts taps, so the test can tell that one click on the replay button reaches the
        // listener exactly once.
        bar.setReplayClickListener { replays++ }
        bar.setStatus(PollFilterBottomView.Status.PROGRESS, "Filtering")
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.progress).visibility)
        bar.setStatus(PollFilterBottomView.Status.FAIL, "Failed")
        val replay = bar.findViewById<View>(R.id.replayBtn)
        assertEquals(View.VISIBLE, replay.visibility)
        replay.performClick()
        assertEquals(1, replays)
        // Success hides the replay button again, and the description shows the text passed with
        // the status.
        bar.setStatus(PollFilterBottomView.Status.SUCCESS, "Done")
        assertEquals(View.GONE, replay.visibility)
        assertEquals("Done", bar.findViewById<TextView>(R.id.paramsDescription).text.toString())
    }
}
