/*
 * The poll travels in the fragment's arguments: Builder stores it as a Serializable under POLL,
 * and onCreateView reads it back and builds the whole screen in code as a vertical LinearLayout of
 * TextViews, with no layout file. The screen has to be opened through Builder, or the arguments
 * are missing when the view is made.
 */
package com.vk.poll.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.dto.polls.Poll
import com.vk.dto.polls.PollOption
import com.vk.navigation.Navigator
import com.vk.polls.ui.views.AbstractPollView

/** A poll's results, in their shortest form: the question, then each answer with its votes and share, and the votes in all. */
class PollResultsFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // requireArguments throws when the fragment has no arguments, and the cast fails when
        // nothing is stored under POLL.
        val poll = requireArguments().getSerializable(POLL) as Poll
        // 16dp in pixels pads the screen, half of it spaces the answer rows, and all of it spaces
        // the total.
        val padding = Screen.dp(16)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = poll.question; textSize = 20f })
            for (answer in poll.answers) {
                addView(TextView(context).apply {
                    // Votes and share both go through PollOption.formatValue, so they read as the
                    // poll views show them.
                    text = "${answer.text}: ${PollOption.formatValue(answer.votes())} (${PollOption.formatValue(answer.percent())})"
                    setPadding(0, padding / 2, 0, 0)
                })
            }
            // The shared presenter formats the total the same way AbstractPollView does.
            addView(TextView(context).apply { text = AbstractPollView.presenter.formatVotesCount(context, poll); setPadding(0, padding, 0, 0) })
        }
    }

    class Builder(poll: Poll) : Navigator(PollResultsFragment::class.java) {
        init {
            // The same key that onCreateView reads back.
            args.putSerializable(POLL, poll)
        }
    }

    companion object {
        private const val POLL = "poll"
    }
}
