/*
 * A poll view keeps the poll it shows in currentPoll; bind rebuilds the title, count and one
 * option view per answer from it. Votes go through this view's own DefaultPollVoteController,
 * which reports back through the VoteView methods (onVoteUpdated, onVoteError, clearPoll,
 * refreshPoll). Answers checked in a multiple-choice poll are kept in the Poll's own
 * selectedAnswerIds set, which the vote button reads. ref and voteContext are read when a vote is
 * sent, so they must be set before the user taps.
 */
package com.vk.polls.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.ui.resources.LayoutIds
import app.ui.resources.StringIds
import b.h.t.k.DefaultPollVoteController
import b.h.t.k.PollVoteController
import com.dalsaza.lite.R
import com.vk.dto.polls.Poll
import com.vk.dto.polls.PollBackground
import com.vk.dto.polls.PollGradient
import android.graphics.drawable.GradientDrawable
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import android.graphics.Color
import io.reactivex.Observable

/**
 * A poll: its question, one PollOptionView per answer and the vote count. Tapping an answer votes
 * (multiple choice: checking answers, then the vote button) through DefaultPollVoteController; the
 * poll that the server answers shows the results.
 */
abstract class AbstractPollView(context: Context) : LinearLayout(context), DefaultPollVoteController.VoteView {
    /**
     * Of these, the view itself calls only onShowResults, isAuthorized and getVoteController.
     */
    interface Callback {
        fun onShowResults(poll: Poll)

        fun onMenuAction(poll: Poll, id: String)

        fun getVoteController(): PollVoteController

        fun onReport(poll: Poll)

        fun isAuthorized(): Boolean

        fun onOpenProfile(oid: Int)

        fun onShare(poll: Poll)
    }

    /**
     * The controller reports results to this view because it is set as the controller's voteView.
     */
    private val voteController = DefaultPollVoteController().also { it.voteView = this }
    private val title: TextView
    private val options: LinearLayout
    private val votes: TextView
    private val voteButton: Button
    private var callback: Callback? = null
    private var ref = ""
    private var voteContext = ""
    /**
     * The default is 8dp in pixels, read only when bind draws a background.
     */
    private var cornerRadius = Screen.dp(8)

    /**
     * Null until setPoll, so taps before it do nothing.
     */
    final override var currentPoll: Poll? = null
        private set

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(LayoutIds.poll_view, this)
        title = findViewById(R.id.poll_title)
        options = findViewById(R.id.poll_options)
        votes = findViewById(R.id.poll_votes)
        voteButton = findViewById(R.id.poll_vote)
        // Sends every checked answer of the poll shown at the time of the tap, copied to a list.
        voteButton.setOnClickListener { currentPoll?.let { vote(it, it.selectedAnswerIds().toList()) } }
        // With no callback, tapping the count does nothing.
        votes.setOnClickListener { currentPoll?.let { callback?.onShowResults(it) } }
    }

    /**
     * Also the path a successful vote takes, through onVoteUpdated.
     */
    fun setPoll(poll: Poll) {
        currentPoll = poll
        bind(poll)
    }

    fun setPollViewCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setRef(ref: String) {
        this.ref = ref
    }

    fun setVoteContext(voteContext: String) {
        this.voteContext = voteContext
    }

    /** Shows the small bar above the question by which a sheet that holds the poll is pulled. */
    fun setSmallRectVisible(visible: Boolean) {
        // The bar is looked up on each call.
        findViewById<View>(R.id.poll_small_rect).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The corners of the poll's background, from its next setPoll (pixels). */
    fun setCornerRadius(radius: Int) {
        cornerRadius = radius
    }

    private fun bind(poll: Poll) {
        val background = poll.background
        when (background) {
            // A poll with no background clears any background left from an earlier poll.
            null -> setBackground(null)
            else -> presenter.applyBackground(this, background, cornerRadius)
        }
        // White over a poll's own background, the theme's primary text colour otherwise.
        val textColor = if (background == null) VKThemeHelper.resolveColor(R.attr.text_primary) else Color.WHITE
        title.setTextColor(textColor)
        votes.setTextColor(textColor)
        title.text = poll.question
        votes.text = presenter.formatVotesCount(context, poll)
        // Without this, each rebind would add a second set of options.
        options.removeAllViews()
        for (answer in poll.answers) {
            val option = PollOptionView(context)
            option.bind(poll, answer, false)
            // Answers can be picked only while the poll still takes votes.
            option.setSelectable(poll.canVote())
            option.onOptionCheckedListenerListener = object : PollOptionView.OnOptionCheckedListener {
                override fun onOptionChecked(answerOptionId: Int, isChecked: Boolean) {
                    // Writing to the poll's set keeps the selection when the same poll is bound
                    // again, and the button is enabled only while at least one answer is checked.
                    if (isChecked) poll.selectedAnswerIds().add(answerOptionId) else poll.selectedAnswerIds().remove(answerOptionId)
                    voteButton.isEnabled = poll.selectedAnswerIds().isNotEmpty()
                }
            }
            option.setOnClickListener {
                // In a multiple-choice poll a tap only checks or unchecks. Otherwise the tap shows
                // progress on that option and votes for that single answer at once.
                if (poll.isMultiple()) {
                    option.toggleCheckbox()
                } else {
                    option.showProgress()
                    vote(poll, listOf(answer.id))
                }
            }
            options.addView(option)
        }
        // The button exists only for multiple choice; an answer still selected in the poll from
        // before keeps it enabled after a rebind.
        voteButton.visibility = if (poll.isMultiple() && poll.canVote()) View.VISIBLE else View.GONE
        voteButton.isEnabled = poll.selectedAnswerIds().isNotEmpty()
    }

    private fun vote(poll: Poll, answerIds: List<Int>) {
        // A vote with no answers is dropped, and so is one whose callback says it is not
        // authorized; with no callback at all, isAuthorized gives null and the vote still goes
        // ahead.
        if (answerIds.isEmpty() || callback?.isAuthorized() == false) return
        // The host's controller, or null when there is no callback, goes along with the vote.
        voteController.vote(poll.ownerId, poll.id, answerIds, poll.isBoard, ref, voteContext, "", callback?.getVoteController())
    }

    /** Takes the user's vote back. */
    fun deleteVote() {
        // Without a poll shown there is nothing to take back.
        val poll = currentPoll ?: return
        voteController.deleteVote(poll.ownerId, poll.id, poll.isBoard, ref, voteContext, callback?.getVoteController())
    }

    override fun onVoteUpdated(poll: Poll) = setPoll(poll)

    /**
     * Only the options are removed; the title and count stay.
     */
    override fun clearPoll() = options.removeAllViews()

    override fun refreshPoll() {
        currentPoll?.let { bind(it) }
    }

    override fun onVoteError(throwable: Throwable, targetPoll: Poll?) {
        Toast.makeText(context, throwable.message, Toast.LENGTH_SHORT).show()
        // Rebinding rebuilds the option views, which takes away the progress shown on the tapped
        // option.
        currentPoll?.let { bind(it) }
    }

    /**
     * The controller's observables come back unchanged, on whatever scheduler they already use.
     */
    override fun <T : Any?> applyTransform(observable: Observable<T>): Observable<T> = observable

    /** What poll views show of a poll outside the view itself. */
    object Presenter {
        /**
         * votesCount chooses the plural form and is also put into the text.
         */
        fun formatVotesCount(context: Context, poll: Poll): String =
            context.resources.getQuantityString(StringIds.num_poll_votes, poll.votesCount, poll.votesCount)

        /** Draws the poll's background (its gradient or colour) behind the view, with these corners. */
        fun applyBackground(backgroundView: View, background: PollBackground, cornerRadius: Int) {
            // A PollGradient gets its own gradient drawable; any other background is one solid
            // colour with the same rounded corners.
            backgroundView.background = if (background is PollGradient) PollGradientDrawable(background, cornerRadius)
                else GradientDrawable().apply { setColor(background.color); this.cornerRadius = cornerRadius.toFloat() }
        }
    }

    companion object {
        /**
         * The view's Presenter, reached through this name by PollResultsFragment too.
         */
        val presenter = Presenter
    }
}
