/*
 * Drives a SimplePollView through voting, taking a vote back and the errors the server answers
 * with, against an ApiStubServer that is started before each test and closed after it. pollView()
 * sets up a MainActivity, parses a two-answer poll, wires a callback whose vote controller
 * collects every poll it reports into results, and puts the view on screen. The work is
 * asynchronous, so each step waits with StandIns.await on the view's current poll or the latest
 * toast before asserting. Two more tests cover PollController's update bus and a gradient
 * background built from the poll's JSON.
 */
package com.vk.polls

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import com.vk.polls.ui.views.PollGradientDrawable
import android.widget.TextView
import apiserver.ApiStubServer
import b.h.t.k.PollController
import b.h.t.k.PollVoteController
import b.h.t.l.a.PollUpdatedEvent
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.vk.dto.polls.Poll
import com.vk.polls.ui.views.AbstractPollView
import com.vk.polls.ui.views.PollOptionView
import com.vk.polls.ui.views.SimplePollView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PollVoteTest {
    /**
     * Created afresh by setUp for each test; tearDown closes it so no server outlives its test.
     */
    private lateinit var server: ApiStubServer
    /**
     * Polls handed to the vote controller's callback, in order; JUnit builds a new test instance
     * per method, so each test starts with an empty list.
     */
    private val results = ArrayList<Poll>()

    @Before
    fun setUp() {
        server = StandIns.start()
    }

    @After
    fun tearDown() = server.close()

    private fun pollView(): SimplePollView {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Answer 72 already holds the only vote (rate 100), so one more vote on 71 makes two votes
        // split one each.
        val poll = Poll.parse(JSONObject("""{"id":7,"owner_id":1,"question":"Where shall we meet?","can_vote":true,"votes":1,
            "answers":[{"id":71,"text":"Park","votes":0,"rate":0},{"id":72,"text":"Cafe","votes":1,"rate":100}]}"""))
        return SimplePollView(activity).apply {
            setPollViewCallback(object : AbstractPollView.Callback {
                override fun onShowResults(poll: Poll) {}
                override fun onMenuAction(poll: Poll, id: String) {}
                // Every poll the controller reports back lands in results, which the first test
                // checks holds exactly one.
                override fun getVoteController() = PollVoteController { results.add(it) }
                override fun onReport(poll: Poll) {}
                override fun isAuthorized() = true
                override fun onOpenProfile(oid: Int) {}
                override fun onShare(poll: Poll) {}
            })
            setPoll(poll)
            activity.setContentView(this)
        }
    }

    /**
     * Option rows are the children of poll_options in answer order, so index 0 is answer 71
     * ("Park").
     */
    private fun SimplePollView.option(i: Int) = findViewById<android.view.ViewGroup>(R.id.poll_options).getChildAt(i) as PollOptionView

    private fun SimplePollView.resultOf(i: Int) = option(i).findViewById<TextView>(R.id.results).text.toString()

    @Test
    fun tappingAnAnswerVotesAndShowsTheResultsAndATakeBackListsEachVoterOnce() {
        val view = pollView()
        view.setVoteContext("feed_poll")
        view.option(0).performClick()
        // Waits until the vote sent by the click has come back and the current poll lists 71 as
        // its voted answer.
        StandIns.await { view.currentPoll!!.votedAnswerIds() == listOf(71) }
        // The vote context goes as the track code, as the take-back sends it.
        assertEquals("feed_poll", server.lastParams["execute.pollsAddVote"]!!["track_code"])
        // Two votes over two answers, one each, so both rows read 50%.
        assertEquals(listOf("50%", "50%"), listOf(view.resultOf(0), view.resultOf(1)))
        assertEquals(listOf(71), results.single().votedAnswerIds())
        assertEquals("2 votes", view.findViewById<TextView>(R.id.poll_votes).text.toString())
        // Taking the vote back makes the poll votable again; its item list then holds a single
        // entry, uid 2.
        view.deleteVote()
        StandIns.await { view.currentPoll!!.canVote() }
        assertEquals(listOf(2), view.currentPoll!!.itemList().map { it.uid })
    }

    @Test
    fun refusedVotesEndInTheirErrors() {
        val view = pollView()
        view.option(0).performClick()
        StandIns.await { view.currentPoll!!.votedAnswerIds().isNotEmpty() }
        // A fresh votable copy of poll 7 lets the view vote a second time for a user the server
        // has already counted, and the test expects that refusal as a toast.
        view.setPoll(Poll.parse(JSONObject("""{"id":7,"owner_id":1,"can_vote":true,"answers":[{"id":71,"text":"Park"}]}""")))
        view.option(0).performClick()
        StandIns.await { ShadowToast.getTextOfLatestToast() == "User already voted" }
        // The first take-back succeeds; the second finds no vote left and ends in its own toast.
        view.deleteVote()
        StandIns.await { view.currentPoll!!.canVote() }
        view.deleteVote()
        StandIns.await { ShadowToast.getTextOfLatestToast() == "User didn't vote" }
    }

    @Test
    fun pollUpdatesReachObserversOfTheBus() {
        val poll = Poll.parse(JSONObject("""{"id":9,"owner_id":1}"""))
        val seen = ArrayList<PollUpdatedEvent>()
        // Subscribes before publishing so the event is caught; disposing afterwards keeps this
        // subscriber off the shared instance in later tests.
        val subscription = PollController.instance.observeUpdates().subscribe { seen.add(it) }
        PollController.instance.publishUpdate(poll)
        subscription.dispose()
        // Identity, not equality: the event carries the very object that was published.
        assertTrue(seen.single().poll === poll)
    }

    @Test
    fun aGradientBackgroundIsDrawnBehindThePoll() {
        val view = pollView()
        // The point colors are six hex digits with no alpha; the drawable turns them into opaque
        // ints, ff prefixed.
        view.setPoll(Poll.parse(JSONObject("""{"id":8,"owner_id":1,"question":"Sea or hills?","answers":[{"id":81,"text":"Sea"}],
            "background":{"id":3,"type":"gradient","angle":45,"color":"4a76a8","points":[{"color":"ff0000","position":0},{"color":"0000ff","position":1}]}}""")))
        val drawable = view.background as PollGradientDrawable
        assertEquals(listOf(0xffff0000.toInt(), 0xff0000ff.toInt()), drawable.gradient.points.map { it.color })
        // Drawing needs bounds; drawing onto a 100×50 bitmap shows the gradient draws without
        // throwing.
        drawable.setBounds(0, 0, 100, 50)
        drawable.draw(Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)))
        // Over the gradient the title text is white.
        assertEquals(Color.WHITE, view.findViewById<TextView>(R.id.poll_title).currentTextColor)
    }
}
