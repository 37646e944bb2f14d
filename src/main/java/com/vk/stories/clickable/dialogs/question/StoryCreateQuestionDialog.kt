/*
 * Runs the story dialog where the user writes a question and an answer-button text and picks
 * colors for that sticker. The constructor creates a presenter that gets text edits, color taps
 * and button clicks, and the presenter drives the dialog back through the setters below. Text and
 * hint changes can fade out, apply the change, then fade back in. Color changes can blend from the
 * current colors to the new ones. initViews hides the main views at alpha 0, and
 * releaseStickerViews fades them back in.
 */
package com.vk.stories.clickable.dialogs.question

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.attachpicker.stickers.StickerDialogUtils
import com.vk.common.view.IgnoreKeysEditText
import com.vk.core.extensions.EditTextExt
import com.vk.core.ui.Font
import com.vk.core.util.AnimationListenerAdapter
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ColorUtils
import com.vk.core.util.ItemClickListener
import com.vk.core.util.Screen
import com.vk.core.util.TextWatcherAdapter
import com.vk.emoji.Emoji
import com.vk.extensions.setClickListener
import com.vk.extensions.setVisible
import com.vk.lists.decoration.BoundariesSpacesItemDecoration
import com.vk.stories.clickable.dialogs.base.StoryBaseDialog
import com.vk.stories.clickable.dialogs.base.StoryDialogStyleButton
import com.vk.stories.clickable.models.StoryQuestionInfo.ViewColors
import kotlin.math.roundToInt

/**
 * Also acts as the click listener for the color list, passing each tapped item and position on to
 * the presenter.
 */
class StoryCreateQuestionDialog(
    context: Context,
    contract: StoryCreateQuestionResultListener
) : StoryBaseDialog<StoryCreateQuestionContractPresenter>(LayoutInflater.from(context).inflate(R.layout.story_question_dialog, null)), StoryCreateQuestionContract, ItemClickListener<StoryCreateQuestionColorsAdapter> {
    private lateinit var questionLayout: ViewGroup
    private lateinit var questionEditText: IgnoreKeysEditText
    private lateinit var buttonEditText: EditText
    private lateinit var buttonEditTextWrapper: ViewGroup
    private lateinit var colorsRecyclerView: RecyclerView
    private lateinit var shuffleButton: View
    private lateinit var colorsAdapter: StoryCreateQuestionColorsRecyclerAdapter
    private lateinit var styleButton: StoryDialogStyleButton

    /**
     * Nullable, and every listener uses presenter?, so any callback that fires before the init
     * block assigns it is dropped.
     */
    private var presenter: StoryCreateQuestionContractPresenter? = null

    /**
     * Each fade has its own Animation instance, so the question and button fades keep separate
     * listeners and can run at the same time.
     */
    private lateinit var questionFadeInAnimation: Animation
    private lateinit var questionFadeOutAnimation: Animation
    private lateinit var buttonFadeInAnimation: Animation
    private lateinit var buttonFadeOutAnimation: Animation

    /**
     * Holds the colors shown right now. The blend animator changes this object in place on every
     * frame, so it is never the caller's own object.
     */
    private var currentColors: ViewColors? = null
    private var colorAnimator: ValueAnimator? = null
    /**
     * Chain of actions waiting for the running question fade-out to end; null when none are
     * pending.
     */
    private var pendingQuestionEnd: (() -> Unit)? = null

    init {
        presenter = StoryCreateQuestionPresenter(this, StoryCreateQuestionDataProvider(), contract)
    }

    /**
     * Casts both backgrounds to GradientDrawable, so the layouts must use that drawable type or
     * this throws ClassCastException.
     */
    private fun applyColorsToViews(colors: ViewColors) {
        (questionLayout.background as GradientDrawable).setColor(colors.backgroundColor)
        questionEditText.setHintTextColor(colors.questionHintColor)
        questionEditText.setTextColor(colors.questionTextColor)
        (buttonEditTextWrapper.background as GradientDrawable).setColor(colors.buttonColor)
        buttonEditText.setHintTextColor(colors.buttonHintColor)
        buttonEditText.setTextColor(colors.buttonTextColor)
        questionLayout.invalidate()
    }

    private fun fadeOutQuestion(onEnd: () -> Unit) {
        // Pending onEnd actions are chained, so starting a new fade before the previous one
        // ends still runs every onEnd, in order, when the shared animation finishes.
        val previous = pendingQuestionEnd
        pendingQuestionEnd = { previous?.invoke(); onEnd() }
        questionFadeOutAnimation.setAnimationListener(object : AnimationListenerAdapter {
            override fun onAnimationEnd(animation: Animation) {
                // Reads and clears the chain before running it, so an action that starts another
                // fade begins a new chain instead of running these actions again.
                val actions = pendingQuestionEnd
                pendingQuestionEnd = null
                actions?.invoke()
                // Relayouts the field so the new text or hint is measured before it fades back in.
                questionEditText.requestLayout()
                questionEditText.startAnimation(questionFadeInAnimation)
            }
        })
        questionEditText.startAnimation(questionFadeOutAnimation)
    }

    /**
     * Sets the listener again on each call, so only the onEnd passed in the latest call runs when
     * the fade-out ends.
     */
    private fun fadeOutButton(onEnd: () -> Unit) {
        buttonFadeOutAnimation.setAnimationListener(object : AnimationListenerAdapter {
            override fun onAnimationEnd(animation: Animation) {
                onEnd()
                buttonEditText.requestLayout()
                buttonEditText.startAnimation(buttonFadeInAnimation)
            }
        })
        buttonEditText.startAnimation(buttonFadeOutAnimation)
    }

    override fun getDefaultOptionText(): String {
        // Returns an empty string when the answer field has no hint.
        return buttonEditText.hint?.toString() ?: ""
    }

    override fun initViews(view: ViewGroup) {
        questionFadeInAnimation = AnimationUtils.loadAnimation(AppContextHolder.context, R.anim.story_question_fade_in)
        questionFadeOutAnimation = AnimationUtils.loadAnimation(AppContextHolder.context, R.anim.story_question_fade_out)
        buttonFadeInAnimation = AnimationUtils.loadAnimation(AppContextHolder.context, R.anim.story_question_fade_in)
        buttonFadeOutAnimation = AnimationUtils.loadAnimation(AppContextHolder.context, R.anim.story_question_fade_out)

        // The done, shuffle, style and question-layout views all send clicks to this dialog's
        // onClick.
        view.findViewById<View>(R.id.story_question_done).setClickListener(this)
        // Starts at alpha 0 and stays invisible until releaseStickerViews animates it in.
        shuffleButton = view.findViewById<View>(R.id.story_question_shuffle).apply {
            alpha = 0F
            setOnClickListener(this@StoryCreateQuestionDialog)
        }
        styleButton = view.findViewById<StoryDialogStyleButton>(R.id.story_question_style).apply {
            setClickListener(this@StoryCreateQuestionDialog)
        }
        questionLayout = view.findViewById<ViewGroup>(R.id.story_question_layout).apply {
            alpha = 0F
            setOnClickListener(this@StoryCreateQuestionDialog)
        }
        questionEditText = view.findViewById<IgnoreKeysEditText>(R.id.story_question_text).apply {
            typeface = Font.questionTypeface()
            addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(s: Editable) {
                    Emoji.getInstance().replaceEmoji(s)
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    presenter?.onQuestionTextChanged(s)
                }
            })
            // Enter is registered with the field's ignored keys, and the listener below moves
            // focus to the answer field when Enter is pressed. Returning true marks the key event
            // as handled.
            addIgnoredKey(KeyEvent.KEYCODE_ENTER)
            setIgnoreKeysListener(object : View.OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) buttonEditText.requestFocus()

                    return true
                }
            })
        }
        buttonEditTextWrapper = view.findViewById<ViewGroup>(R.id.story_question_button_wrapper)
        buttonEditText = view.findViewById<EditText>(R.id.story_question_button).apply {
            hint = Emoji.getInstance().replaceEmoji(hint)
            addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(s: Editable) {
                    Emoji.getInstance().replaceEmoji(s)
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    presenter?.onOptionTextChanged(s)
                }
            })
        }
        colorsRecyclerView = view.findViewById<RecyclerView>(R.id.story_question_colors).apply {
            // Keeps the adapter created on an earlier initViews call, so its items and selection
            // survive when the views are inflated again.
            if (!this@StoryCreateQuestionDialog::colorsAdapter.isInitialized) {
                colorsAdapter = StoryCreateQuestionColorsRecyclerAdapter(this@StoryCreateQuestionDialog)
            }
            adapter = colorsAdapter
            alpha = 0F
            layoutManager = LinearLayoutManager(this@StoryCreateQuestionDialog.context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            // setColors later gets this decoration through getItemDecorationAt(0), so it must stay
            // the first decoration on the list.
            addItemDecoration(BoundariesSpacesItemDecoration(0, 0, true))
        }
        // controlsView is the fourth view hidden here, matching the four views that
        // releaseStickerViews animates in.
        controlsView.alpha = 0F
    }

    override fun onItemClick(adapter: StoryCreateQuestionColorsAdapter, position: Int) {
        presenter?.onItemClick(adapter, position)
    }

    override fun setStyleInfo(colors: ViewColors, animate: Boolean) {
        // On the first call currentColors is null, so the colors are applied at once even when
        // animate is true.
        if (animate && currentColors != null) {
            // Android's cancel() also sends onAnimationEnd, so listeners are removed first.
            // Otherwise the old animation's end handler would overwrite currentColors with its own
            // target.
            colorAnimator?.removeAllListeners()
            colorAnimator?.cancel()
            // Takes a snapshot because currentColors changes on every frame; blending from the
            // live object would start each frame from colors that were already blended. A restart
            // during an animation begins from the colors shown at that moment.
            val startColors = currentColors!!.copy()
            colorAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).apply {
                addUpdateListener {
                    // Over 200 ms the fraction goes from 0 to 1, and ColorUtils.blend gets it with
                    // the start and target colors for each of the six colors.
                    val fraction = it.animatedValue as Float
                    currentColors?.apply {
                        backgroundColor = ColorUtils.blend(startColors.backgroundColor, colors.backgroundColor, fraction)
                        questionHintColor = ColorUtils.blend(startColors.questionHintColor, colors.questionHintColor, fraction)
                        questionTextColor = ColorUtils.blend(startColors.questionTextColor, colors.questionTextColor, fraction)
                        buttonColor = ColorUtils.blend(startColors.buttonColor, colors.buttonColor, fraction)
                        buttonHintColor = ColorUtils.blend(startColors.buttonHintColor, colors.buttonHintColor, fraction)
                        buttonTextColor = ColorUtils.blend(startColors.buttonTextColor, colors.buttonTextColor, fraction)
                        applyColorsToViews(this)
                    }
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Stores a copy so later in-place blending never changes the colors object
                        // the caller passed in.
                        currentColors = colors.copy()
                        applyColorsToViews(currentColors!!)
                        // The cursor colors are crossed: the question cursor uses the button color
                        // and the answer cursor uses the background color.
                        EditTextExt.setCursorColor(questionEditText, currentColors!!.buttonColor)
                        EditTextExt.setCursorColor(buttonEditText, currentColors!!.backgroundColor)
                    }
                })
                duration = 200L
                start()
            }
            return
        }

        // The non-animated path stops any running colorAnimator first, detaching its end
        // listener so it cannot later replace these colors with its own target.
        colorAnimator?.removeAllListeners()
        colorAnimator?.cancel()
        currentColors = colors.copy()
        applyColorsToViews(currentColors!!)
        EditTextExt.setCursorColor(questionEditText, currentColors!!.buttonColor)
        EditTextExt.setCursorColor(buttonEditText, currentColors!!.backgroundColor)
    }

    override fun setBackgroundName(name: String) {
        styleButton.setTitle(name)
    }

    override fun setColors(colors: Array<Int>) {
        colorsAdapter.setItems(colors.map { color -> StoryCreateQuestionColorsAdapter(color, false) })
        // Splits the screen width evenly. For example, a 1080 px screen, 6 colors and an item size
        // of 40 give itemWidth 140, so 70 at each end and 140 between items, since 6×40 + 5×140 +
        // 2×70 = 1080.
        colorsRecyclerView.getItemDecorationAt(0).let { decoration ->
            val dimension = StoryCreateQuestionColorsHolder.ITEM_SIZE.toFloat()
            val screenWidth = Screen.getWidth()
            val itemWidth = (screenWidth.toFloat() / colors.size) - dimension
            (decoration as BoundariesSpacesItemDecoration).apply {
                setStartSpace((itemWidth * 0.5F).roundToInt())
                setEndSpace((itemWidth * 0.5F).roundToInt())
            }.setSpace(itemWidth.toInt())
        }
    }

    override fun selectColor(index: Int) {
        colorsAdapter.setSelectedPosition(index)
    }

    override fun setOptionText(text: String, animate: Boolean) {
        // Equal text skips the fade so nothing flickers. On the plain path the field's
        // afterTextChanged watcher passes the text through Emoji.
        if (animate && text != buttonEditText.text.toString()) {
            fadeOutButton { buttonEditText.setText(Emoji.getInstance().replaceEmoji(text)) }
        } else {
            buttonEditText.setText(text)
        }
    }

    override fun getDefaultQuestionText(): String {
        return questionEditText.hint?.toString() ?: ""
    }

    override fun getFocusView(): View {
        return questionEditText
    }

    override fun setOptionPlaceholder(text: String, animate: Boolean) {
        if (animate) {
            fadeOutButton { buttonEditText.hint = Emoji.getInstance().replaceEmoji(text) }
        } else {
            buttonEditText.hint = text
        }
    }

    /**
     * Moves the question cursor to index length, but only when that index is within 0 to the
     * current text length, so setSelection never gets an index outside the text.
     */
    override fun setMaxLength(length: Int) {
        val textLength = getQuestionText().length
        if (length >= 0 && length <= textLength) {
            questionEditText.setSelection(length)
        }
    }

    override fun setQuestionPlaceholder(text: String, animate: Boolean) {
        if (animate) {
            fadeOutQuestion { questionEditText.hint = Emoji.getInstance().replaceEmoji(text) }
        } else {
            questionEditText.hint = text
        }
    }

    override fun setQuestionText(text: String, animate: Boolean) {
        // Question fades share one pending chain, so calls made close together all apply in order
        // when the fade-out ends.
        if (animate && text != questionEditText.text.toString()) {
            fadeOutQuestion { questionEditText.setText(Emoji.getInstance().replaceEmoji(text)) }
        } else {
            questionEditText.setText(text)
        }
    }

    override fun releaseStickerViews() {
        super.releaseStickerViews()
        // Brings back the same four views that initViews set to alpha 0.
        StickerDialogUtils.let { utils ->
            utils.animateIn(questionLayout)
            utils.animateIn(controlsView)
            utils.animateIn(colorsRecyclerView)
            utils.animateIn(shuffleButton)
        }
    }

    override fun getQuestionText(): String {
        // Returns an empty string when the field's text is null.
        return questionEditText.text?.toString() ?: ""
    }

    override fun getPresenter(): StoryCreateQuestionContractPresenter? {
        return presenter
    }

    override fun getOptionText(): String {
        return buttonEditText.text?.toString() ?: ""
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        shuffleButton.setVisible(enabled)
    }

    override fun setDeleteEnabled(enabled: Boolean) {
        colorsRecyclerView.setVisible(enabled)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // The done button reaches the presenter only while isEditing() is true. super.onClick
            // runs first for every view.
            R.id.story_question_done -> if (isEditing()) getPresenter()?.onDestroy()
            R.id.story_question_shuffle -> presenter?.refreshTexts()
            R.id.story_question_style -> presenter?.onStyleToggle()
        }
    }

    override fun getMaxLength(): Int {
        return questionLayout.width
    }

    override fun setOptionHasText(hasText: Boolean) {
        // With text the question is centered horizontally; without it, it is also pinned to the
        // top.
        val param = if (hasText) { Gravity.CENTER_HORIZONTAL } else { Gravity.CENTER_HORIZONTAL or Gravity.TOP }
        questionEditText.gravity = param
    }
}
