/*
 * Opens a poll sticker tapped in a story as a modal bottom sheet and routes the poll view's
 * actions to other screens. onStickerClick builds a SimplePollView and tints the sheet from the
 * poll background. It measures the view against the screen to choose between a padded fixed sheet
 * and a full-screen one, and remembers the tapped sticker in currentPoll while the sheet is open.
 * The inner PollViewCallback hands the poll view the shared PollVoteListener, which writes each
 * vote result back into the remembered sticker's action. Dismissing the sheet clears currentPoll,
 * so results that arrive afterwards are dropped.
 */
package com.vk.stories.view

import android.graphics.Color
import android.view.View
import com.vk.bridges.AuthBridge
import com.vk.bridges.SharingBridge
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.dialogs.bottomsheet.RatioContentSnapStrategy
import com.vk.core.extensions.applyPadding
import com.vk.core.util.Screen
import com.vk.dto.polls.Poll
import com.vk.dto.polls.PollBackground
import com.vk.dto.polls.PollGradient
import com.vk.dto.stories.model.clickable.ClickablePoll
import com.vk.poll.fragments.PollResultsFragment
import com.vk.polls.ui.views.AbstractPollView
import com.vk.polls.ui.views.SimplePollView
import com.vk.profile.ui.BaseProfileFragment
import com.vk.stat.scheme.SchemeStat
import com.vk.webapp.fragments.ReportFragment
import com.dalsaza.lite.attachments.PollAttachment
import b.h.t.k.PollVoteController

internal class StoryViewPollDelegate(private val storyView: StoryView) :
    StoryViewClickableStickerListener<ClickablePoll> {

    /**
     * Sticker whose sheet is showing; it is set only after the sheet is shown and cleared by the
     * dismiss listener, so it is null whenever no sheet is open.
     */
    private var currentPoll: ClickablePoll? = null

    private val voteController = PollVoteListener()
    private val pollCallback = PollViewCallback()

    override fun onStickerClick(stiker: ClickablePoll): Boolean {
        val context = storyView.context
        // A sticker without a poll is reported as not handled by returning false, and no sheet is
        // shown.
        val poll = stiker.action.poll ?: return false
        val dp8 = Screen.dp(8)
        val backgroundColor = when (val bg = poll.background) {
            is PollGradient -> {
                // average color of all gradient points
                var r = 0
                var g = 0
                var b = 0
                bg.points.forEach { point ->
                    r += Color.red(point.color) / bg.points.size
                    g += Color.green(point.color) / bg.points.size
                    b += Color.blue(point.color) / bg.points.size
                }
                Color.argb(255, r, g, b)
            }
            is PollBackground -> {
                bg.color
            }
            else -> {
                // Any other background type falls back to a white sheet.
                Color.WHITE
            }
        }
        val pollView = SimplePollView(context).apply {
            setSmallRectVisible(true)
            // Uses the fixed vote context "story" when there is no current story or it has no vote
            // context.
            setVoteContext(storyView.currentStory?.voteContext ?: "story")
            setPollViewCallback(pollCallback)
            setPoll(poll)
            setRef(SchemeStat.EventScreen.STORY.name)
        }
        val desiredSize = Screen.getWidth()
        // The screen width is the upper bound and the height is unbounded, so measuredHeight is
        // the full height the poll needs.
        pollView.measure(
            View.MeasureSpec.makeMeasureSpec(desiredSize, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val limitedHeightDp = Screen.getHeight() * 0.9f
        val tooBigForDialog =
            if (pollView.measuredHeight > limitedHeightDp) {
                pollView.setCornerRadius(0)
                pollView.setPoll(poll)
                true
            } else {
                pollView.applyPadding(dp8)
                false
            }
        val builder = ModalBottomSheet.Builder(context).apply {
            setBackgroundColor(backgroundColor)
            setContentPadding(dp8)
            setOnDismissListener { currentPoll = null }
            setTitle(poll.question)
            setContentView(pollView)
            if (tooBigForDialog) {
                setContentSnapStrategy(RatioContentSnapStrategy(1f))
                setFullScreen(true)
            } else {
                setExpandable(false)
            }
        }
        builder.show()
        currentPoll = stiker
        return true
    }

    private inner class PollVoteListener : PollVoteController {
        override fun onVoteResult(poll: Poll) {
            // With no sheet open, currentPoll is null and the vote result is ignored.
            currentPoll?.action?.updatePoll(poll)
        }
    }

    private inner class PollViewCallback : AbstractPollView.Callback {
        override fun onShowResults(poll: Poll) {
            // The results screen opens only when the poll has at least one vote.
            if (poll.votesCount > 0) {
                PollResultsFragment.Builder(poll)
                    .open(storyView.context)
            }
        }

        override fun onMenuAction(poll: Poll, id: String) {}

        override fun getVoteController(): PollVoteController = voteController

        override fun onReport(poll: Poll) {
            // The report type separates board polls from all other polls.
            val callerModule = if (poll.isBoard) "board_poll" else "poll"
            ReportFragment
                .Builder()
                .setType(callerModule)
                .setItemId(poll.getId())
                .setOwnerId(poll.ownerId)
                .open(storyView.context)
        }

        override fun isAuthorized(): Boolean = AuthBridge.isAuthorized()

        override fun onOpenProfile(oid: Int) {
            BaseProfileFragment.Builder(oid).open(storyView.context)
        }

        override fun onShare(poll: Poll) {
            SharingBridge.instance().share(storyView.context, PollAttachment(poll))
        }
    }
}
