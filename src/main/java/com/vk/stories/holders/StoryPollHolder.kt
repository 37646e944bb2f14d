/*
 * Shows a poll inside a story list row with its question, a formatted vote count and a background,
 * then picks text and button colours to contrast with that background. The shared poll presenter
 * on AbstractPollView formats the count and draws any custom background; this holder only chooses
 * colours. Tapping the results button opens either the results screen or the poll viewer for the
 * item last bound.
 */
package com.vk.stories.holders

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.vk.extensions.setClickListener
import com.vk.core.util.ColorUtils
import com.vk.core.util.ResUtils
import com.vk.core.util.Screen
import com.vk.dto.polls.Poll
import com.vk.imageloader.view.VKImageView
import com.vk.poll.fragments.PollResultsFragment
import com.vk.poll.fragments.PollViewerFragment
import com.vk.polls.ui.views.AbstractPollView
import com.vk.stat.scheme.SchemeStat
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class StoryPollHolder(parent: ViewGroup) : RecyclerHolder<Poll>(R.layout.story_multi_post_attach_poll, parent), View.OnClickListener {

    /**
     * Corner radius in pixels, passed to the presenter when it draws a custom poll background.
     */
    private val cornerRadius = Screen.dp(10)
    private val backgroundImage: VKImageView = itemView.findViewById(R.id.background_image)
    private val titleText: TextView = itemView.findViewById(R.id.title)
    private val votesCountText: TextView = itemView.findViewById(R.id.votes_count_text)
    private val showResultsText: TextView = itemView.findViewById(R.id.show_results_button)

    init {
        showResultsText.setClickListener(this)
    }

    override fun bind(poll: Poll?) {
        // A null poll leaves the views showing whatever was bound before.
        poll ?: return

        titleText.text = poll.question

        votesCountText.text = AbstractPollView.presenter.formatVotesCount(
                context = itemView.context,
                poll = poll
        )

        val background = poll.background
        if (background != null) {
            AbstractPollView.presenter.applyBackground(
                    backgroundView = backgroundImage,
                    background = background,
                    cornerRadius = cornerRadius
            )
        } else {
            // With no poll background a bundled drawable is used, and the colour logic below
            // treats that case as light.
            backgroundImage.setBackground(ResUtils.drawable(R.drawable.story_poll_background))
        }

        // Light backgrounds (or none) get dark text, dark backgrounds get white text
        val isContrast = if (background != null) ColorUtils.isLight(background.color) else true
        val textColor = if (isContrast) ResUtils.color(R.color.black) else Color.WHITE
        titleText.setTextColor(textColor)
        // The vote count uses the title colour at 84% alpha so it reads as secondary text.
        votesCountText.setTextColor(ColorUtils.withAlpha(textColor, 0.84f))
        // The button is inverted relative to the text. On a light background it gets white text on
        // the dark button drawable, and on a dark background it gets black text on the light
        // drawable.
        showResultsText.setTextColor(if (isContrast) Color.WHITE else ResUtils.color(R.color.black))
        showResultsText.setBackground(
                if (isContrast) {
                    ResUtils.drawable(R.drawable.story_question_ask_button_background_dark)
                } else {
                    ResUtils.drawable(R.drawable.story_question_ask_button_background_light)
                }
        )
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.show_results_button -> {
                item?.let {
                    // With at least one vote the results screen opens. With zero votes the viewer
                    // opens instead, identified by owner and poll id and tagged with the story
                    // viewer screen name.
                    if (it.votesCount > 0) {
                        PollResultsFragment.Builder(it).open(view.context)
                    } else {
                        PollViewerFragment.Builder(
                                ownerId = it.ownerId,
                                pollId = it.getId(),
                                force = false,
                                storyViewerRefererScreen = SchemeStat.EventScreen.STORY_VIEWER.name
                        ).open(view.context)
                    }
                }
            }
        }
    }
}
