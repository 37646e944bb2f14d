/*
 * Renders one poll answer row: an inflated layout holding the answer text, a results label, a
 * multiple-choice checkbox and a spinner, drawn over a PollOptionDrawable background whose fill
 * shows the answer's share. bind stores the poll and option, then sets every visual state from
 * whether the poll can still be voted on, allows several answers and has a background. Checkbox
 * changes are forwarded with the stored option id to onOptionCheckedListenerListener, so bind must
 * run before the checkbox changes. createRevealAnimator, showProgress and excludeFromTransition
 * drive the row's transitions, and companion helpers pick fixed ARGB colours in fullscreen and
 * theme colours otherwise.
 */
package com.vk.polls.ui.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat

import app.ui.resources.ColorIds
import app.ui.resources.DrawableIds
import app.ui.resources.LayoutIds
import app.ui.resources.ThemeIds
import app.ui.resources.ViewIds

import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.AnimationUtils
import com.vk.core.util.ColorUtils
import com.vk.core.util.Screen
import com.vk.dto.polls.Poll
import com.vk.dto.polls.PollOption

/**
 * Displays a single poll answer option with its result bar.
 */
class PollOptionView(context: Context) : FrameLayout(context) {

    private val optionName: TextView
    private val results: TextView
    private val multipleChoiceCheckbox: AppCompatCheckBox
    private val progress: ProgressBar
    /**
     * Set only by bind; reading them earlier, including from the checkbox listener, throws because
     * they are lateinit.
     */
    private lateinit var poll: Poll
    private lateinit var answerOption: PollOption
    /**
     * Receives the option id and new checked state whenever the checkbox state changes, whether by
     * a tap, by toggleCheckbox or by bind setting isChecked.
     */
    var onOptionCheckedListenerListener: OnOptionCheckedListener? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.view_poll_option, this)
        optionName = findViewById(ViewIds.option_name)
        results = findViewById(ViewIds.results)
        multipleChoiceCheckbox = findViewById(ViewIds.multiple_choice_checkbox)
        progress = findViewById(ViewIds.progress)
        // The background must stay a PollOptionDrawable; resetHighlight and bind update it only
        // after a type check and do nothing otherwise.
        background = PollOptionDrawable()
        multipleChoiceCheckbox.setOnCheckedChangeListener { _, isChecked ->
            onOptionCheckedListenerListener?.onOptionChecked(answerOption.id, isChecked)
        }
    }

    /**
     * Builds the animator that slides and fades in the results text.
     */
    fun createRevealAnimator(transition: Transition): Animator {
        // The three views are excluded so the passed transition leaves them alone while the
        // returned animator moves the results label; the checkbox is hidden rather than animated.
        transition.excludeTarget(results, true).excludeTarget(multipleChoiceCheckbox, true).excludeTarget(optionName, true)
        multipleChoiceCheckbox.setVisibility(View.INVISIBLE)
        results.alpha = 0f
        // The label starts offset by slideDistance and fully transparent, so the two animators
        // below bring it back to its resting place at full opacity.
        results.translationX = slideDistance
        val animatorSet = AnimatorSet()
        val translationAnimator = ObjectAnimator.ofFloat(results, View.TRANSLATION_X, 0f)
        AnimationUtils.prepareMoveAnimator(translationAnimator)
        val alphaAnimator = ObjectAnimator.ofFloat(results, View.ALPHA, 1f)
        AnimationUtils.prepareFadeAnimator(alphaAnimator)
        animatorSet.playTogether(translationAnimator, alphaAnimator)
        // A duration set on the AnimatorSet applies to every child, replacing whatever durations
        // the prepare helpers gave them.
        animatorSet.duration = 600L
        return animatorSet
    }

    /**
     * Empties the background fill without animating it.
     */
    fun resetHighlight() {
        (background as? PollOptionDrawable)?.setProgress(0, false)
    }

    /**
     * playEntryAnimation only decides whether the background fill animates to its new level;
     * everything else is applied at once.
     */
    fun bind(poll: Poll, answerOption: PollOption, playEntryAnimation: Boolean) {
        this.poll = poll
        this.answerOption = answerOption
        val wasVotedByUser = poll.votedAnswerIds().contains(answerOption.id)
        val isInFullscreen = poll.hasBackground()
        val checked = poll.isMultiple() && poll.canVote() && poll.selectedAnswerIds().contains(answerOption.id)
        // Setting isChecked here fires the checked listener when the value actually changes.
        multipleChoiceCheckbox.isChecked = checked
        multipleChoiceCheckbox.jumpDrawablesToCurrentState() // prevents animating the checkbox when scrolling
        multipleChoiceCheckbox.visibility = if (poll.isMultiple() && poll.canVote()) View.VISIBLE else View.GONE
        applyCheckTint(isInFullscreen)
        // The formatted vote count is appended to the name; while voting is open it is coloured
        // transparent, so it keeps its layout space but cannot be seen.
        val percentageSpannable = SpannableString(PollOption.formatValue(answerOption.votes()))
        val colorSpan = if (poll.canVote()) ForegroundColorSpan(Color.TRANSPARENT) else ForegroundColorSpan(selectedTextColor(isInFullscreen))
        percentageSpannable.setSpan(colorSpan, 0, percentageSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        percentageSpannable.setSpan(AbsoluteSizeSpan(Screen.dpToPx(14f)), 0, percentageSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        optionName.text = TextUtils.concat(answerOption.text, percentageSpannable)
        optionName.setTextColor(textColor(isInFullscreen))
        // The percent label is empty and invisible while voting is open and is shown only once the
        // poll no longer accepts votes.
        val percentageText = if (poll.canVote()) "" else PollOption.formatValue(answerOption.percent())
        results.text = percentageText
        // The done icon marks options the user already voted for, whether or not voting is still
        // open.
        val doneIcon = if (wasVotedByUser) createDoneIcon(isInFullscreen) else null
        results.setCompoundDrawablesRelativeWithIntrinsicBounds(doneIcon, null, null, null)
        results.visibility = if (poll.canVote()) View.INVISIBLE else View.VISIBLE
        results.setTextColor(textColor(isInFullscreen))
        val pollBackground = background
        if (pollBackground is PollOptionDrawable) {
            // The percent is scaled by 100 into an integer, so 37.5 becomes 3750; a poll that can
            // still be voted on always gets 0.
            val percentage = if (poll.canVote()) 0 else Math.round(answerOption.percent() / 100 * 10000)
            pollBackground.setProgress(percentage, playEntryAnimation)
            pollBackground.setBackgroundColor(backgroundColor(isInFullscreen))
            // The stronger colour is chosen only when this option's percent equals the poll's
            // maximum and isLeaderHighlighted is set, so options tied for the lead are all
            // highlighted.
            pollBackground.setProgressColor(highlightColor(isInFullscreen, answerOption.percent(), poll.maxPercent(), poll.isLeaderHighlighted()))
        }
        progress.visibility = View.INVISIBLE
        // The spinner is tinted with a multiply filter: white in fullscreen, the accent colour
        // otherwise.
        progress.indeterminateDrawable.setColorFilter(if (isInFullscreen) Color.WHITE else accentTintColor(), PorterDuff.Mode.MULTIPLY)
        // The selector foreground gives touch feedback only while votes can be cast; after that
        // the foreground is cleared.
        val ripple = if (poll.canVote()) {
            ContextCompat.getDrawable(context, if (isInFullscreen) DrawableIds.poll_option_with_background_selector else DrawableIds.poll_option_no_background_selector)
        } else {
            null
        }
        foreground = ripple
    }

    /**
     * Controls click and long-click on the row and whether the checkbox takes taps; toggleCheckbox
     * still changes it either way.
     */
    fun setSelectable(selectable: Boolean) {
        isClickable = selectable
        isLongClickable = selectable
        multipleChoiceCheckbox.isClickable = selectable
    }

    /**
     * Swaps the results label and checkbox for the spinner; the spinner takes this row's own
     * current visibility.
     */
    fun showProgress() {
        progress.visibility = visibility
        results.visibility = View.INVISIBLE
        multipleChoiceCheckbox.visibility = View.INVISIBLE
    }

    /**
     * Unlike createRevealAnimator, this leaves the checkbox to the transition and changes no view
     * state.
     */
    fun excludeFromTransition(transition: Transition) {
        transition.excludeTarget(results, true).excludeTarget(optionName, true)
    }

    fun toggleCheckbox() {
        multipleChoiceCheckbox.toggle()
    }

    /**
     * In fullscreen both checkbox states are white; otherwise unchecked uses the alternate header
     * tint and checked uses the accent colour.
     */
    private fun applyCheckTint(isInFullscreen: Boolean) {
        val nonCheckedColor = if (isInFullscreen) ContextCompat.getColor(context, ColorIds.white) else VKThemeHelper.resolveColor(ThemeIds.header_tint_alternate)
        val checkedColor = if (isInFullscreen) ContextCompat.getColor(context, ColorIds.white) else VKThemeHelper.resolveColor(ThemeIds.accent)
        CompoundButtonCompat.setButtonTintList(multipleChoiceCheckbox, ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                intArrayOf(nonCheckedColor, checkedColor)
        ))
    }

    /**
     * Tints a mutated copy, so the shared icon drawable stays untouched.
     */
    private fun createDoneIcon(isInFullscreen: Boolean): Drawable? {
        val doneIcon = ContextCompat.getDrawable(context, DrawableIds.ic_done_16)?.constantState?.newDrawable()?.mutate()
        // Returns null when the resource cannot be loaded, and the results label then shows no
        // icon.
        return doneIcon?.also { it.setColorFilter(if (isInFullscreen) Color.WHITE else accentColor(), PorterDuff.Mode.MULTIPLY) }
    }

    companion object {
        /**
         * Starting horizontal offset of the results label in createRevealAnimator, computed once
         * from screen density.
         */
        private val slideDistance: Float = Screen.dp(48).toFloat()

        /**
         * The three alpha levels of the themed option background serve, from strongest to weakest,
         * as the leader fill, the other fills and the empty track.
         */
        private fun highlightBackgroundColor(): Int = ColorUtils.withAlpha(VKThemeHelper.resolveColor(ThemeIds.poll_option_background), 0.22f)
        private fun hoverBackgroundColor(): Int = ColorUtils.withAlpha(VKThemeHelper.resolveColor(ThemeIds.poll_option_background), 0.16f)
        private fun restingBackgroundColor(): Int = ColorUtils.withAlpha(VKThemeHelper.resolveColor(ThemeIds.poll_option_background), 0.1f)

        private fun backgroundColor(isInFullscreen: Boolean): Int = if (isInFullscreen) {
            0x1fffffff
        } else {
            restingBackgroundColor()
        }

        /**
         * bind passes the poll's maximum percent as pollTotalPercent and isLeaderHighlighted as
         * pollHasRecentlyUpdated; the comparison is exact float equality.
         */
        private fun highlightColor(isInFullscreen: Boolean, optionPercent: Float, pollTotalPercent: Float, pollHasRecentlyUpdated: Boolean): Int = if (isInFullscreen) {
            when {
                optionPercent == pollTotalPercent && pollHasRecentlyUpdated -> 0x66ffffff
                else -> 0x3dffffff
            }
        } else when {
            optionPercent == pollTotalPercent && pollHasRecentlyUpdated -> highlightBackgroundColor()
            else -> hoverBackgroundColor()
        }

        private fun accentColor(): Int = VKThemeHelper.resolveColor(ThemeIds.accent)

        private fun accentTintColor(): Int = VKThemeHelper.resolveColor(ThemeIds.accent)

        /**
         * Colour of the appended vote count once voting is closed.
         */
        private fun selectedTextColor(isInFullscreen: Boolean): Int = if (isInFullscreen) {
            0x5cffffff
        } else {
            mutedTextColor()
        }

        private fun textColor(isInFullscreen: Boolean): Int = if (isInFullscreen) {
            Color.WHITE
        } else {
            primaryTextColor()
        }

        private fun checkedBackgroundColor(isInFullscreen: Boolean): Int = if (isInFullscreen) 0x3dffffff else hoverBackgroundColor()

        private fun primaryTextColor(): Int = VKThemeHelper.resolveColor(ThemeIds.text_primary)

        private fun mutedTextColor(): Int = VKThemeHelper.resolveColor(ThemeIds.text_muted)
    }

    /**
     * Implemented by the owner of the row to track which options are selected in a multiple-answer
     * poll.
     */
    interface OnOptionCheckedListener {
        fun onOptionChecked(answerOptionId: Int, isChecked: Boolean)
    }
}
