/*
 * Shows the question sticker's form in a dialog without a title. The dialog acts as the
 * presenter's view: it forwards typing, taps, back presses and window events to the presenter and
 * changes widgets only when the presenter calls it. Text shown for a state or visibility goes
 * through label, which picks a string from the enum's ordinal. Keyboard and UI-thread helpers are
 * passed to the view interface's default helpers. A question is sent with StoriesAskQuestion, and
 * the outcome goes back through the callbacks the presenter supplied.
 */
package com.vk.stories.view.question

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import com.dalsaza.lite.R
import com.vk.api.base.ApiUtils
import com.vk.api.stories.StoriesAskQuestion
import com.vk.core.util.ToastUtils
import com.vk.core.vc.KeyboardController.KeyboardStateListener
import com.vk.stories.view.BaseStoryViewContractView
import com.vk.stories.view.question.StoryViewAskQuestionContract.State
import com.vk.stories.view.question.StoryViewAskQuestionContract.Visibility

/**
 * The question sticker's dialog: the story's question, the user's question to its author, who sees
 * the asker's name (a tap on the line below the field offers public, only the author, anonymous) and
 * send (stories.askQuestion). It is both the presenter's view and its contract.
 */
class StoryViewAskQuestionDialog(context: Context, storyView: BaseStoryViewContractView) : Dialog(context),
    StoryViewAskQuestionView, StoryViewAskQuestionContract {
    /**
     * Built with this dialog as its contract; attachView in init then gives it the view.
     */
    private val presenter = StoryViewAskQuestionPresenter(storyView, this)
    /**
     * Inflated without a parent so that the views below can be looked up before setContentView
     * runs.
     */
    private val content = LayoutInflater.from(context).inflate(R.layout.story_ask_question, null)
    private val question: TextView = content.findViewById(R.id.story_ask_question_text)
    private val input: EditText = content.findViewById(R.id.story_ask_question_input)
    private val state: TextView = content.findViewById(R.id.story_ask_question_state)
    private val stateInfo: TextView = content.findViewById(R.id.story_ask_question_state_info)
    private val settings: View = content.findViewById(R.id.story_ask_question_settings)
    private val progress: View = content.findViewById(R.id.story_ask_question_progress)
    private val send: View = content.findViewById(R.id.story_ask_question_send)

    init {
        // Android requires window features to be requested before content is set; calling this
        // after setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(content)
        presenter.attachView(this)
        // The callback can receive a null Editable, which is forwarded as an empty text.
        input.doAfterTextChanged { presenter.setQuestionTextView(it ?: "") }
        send.setOnClickListener { presenter.onSendQuestionClicked() }
        content.findViewById<View>(R.id.story_ask_question_close).setOnClickListener { presenter.onCloseClick() }
        state.setOnClickListener { presenter.onPublishClick() }
        content.findViewById<View>(R.id.story_ask_question_public).setOnClickListener { presenter.showOnlyAuthorState() }
        content.findViewById<View>(R.id.story_ask_question_only_author).setOnClickListener { presenter.onSettingsClick() }
        content.findViewById<View>(R.id.story_ask_question_anonymous).setOnClickListener { presenter.setupListeners() }
    }

    override fun getPresenter() = presenter

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttachedToWindow()
    }

    override fun onStop() {
        // Pauses the presenter before the dialog finishes stopping.
        presenter.onPause()
        super.onStop()
    }

    /** Back closes the choice of who sees the name first. */
    override fun onBackPressed() {
        // While the visibility choice is open, back closes only that choice and leaves the dialog
        // open.
        if (settings.visibility == View.VISIBLE) hideSettings() else super.onBackPressed()
    }

    override fun setQuestionText(text: CharSequence) = input.setText(text)

    override fun clearQuestionText() = input.text.clear()

    override fun getQuestionText(): CharSequence = input.text

    override fun hideLoading() {
        // Does the same as setProgressVisible(false).
        progress.visibility = View.GONE
    }

    override fun setProgressVisible(isVisible: Boolean) {
        progress.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showSettingsDialog() {
        settings.visibility = View.VISIBLE
        // Tells the presenter through the sticker listener's sheet hook, whose default does
        // nothing.
        presenter.onBottomSheetOpened()
    }

    override fun hideSettings() {
        settings.visibility = View.GONE
    }

    override fun setState(state: State, stateHint: String, questionEnabled: Boolean, publishEnabled: Boolean) =
        this.state.setText(label(state.ordinal))

    override fun setStateInfo(state: State, isVisible: Boolean) {
        stateInfo.setText(label(state.ordinal))
        stateInfo.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setVisibility(visibility: Visibility, publishEnabled: Boolean) = state.setText(label(visibility.ordinal))

    /** The line of a state or visibility: public, only the author, anonymous. */
    private fun label(ordinal: Int) = when (ordinal) {
        0 -> R.string.story_question_state_public
        1 -> R.string.story_question_state_only_author
        else -> R.string.story_question_state_anonymous
    }

    override fun showHint() {
        stateInfo.visibility = View.VISIBLE
    }

    override fun showErrorMessage(th: Throwable) = ApiUtils.showError(context, th)

    override fun showToast(text: String) = ToastUtils.showText(text)

    override fun setHintText(text: CharSequence?) {
        question.text = text
    }

    override fun setTitle(title: String) = super.setTitle(title)

    /** count: the keyboard's height; the form keeps that room below it. */
    override fun updateCounter(count: Int) = content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, content.paddingLeft + count)

    override fun showKeyboardView() {
        // Focuses the field first so the input method has a target when it opens.
        input.requestFocus()
        context.getSystemService(InputMethodManager::class.java).showSoftInput(input, 0)
    }

    override fun hideKeyboardView() {
        // Uses the field's window token; the input method manager closes the keyboard for that
        // window.
        context.getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(input.windowToken, 0)
    }

    override fun setInputActive(questionEnabled: Boolean) {
        input.isEnabled = questionEnabled
    }

    override fun setSendEnabled(publishEnabled: Boolean) {
        send.isEnabled = publishEnabled
    }

    override fun focusQuestionInput() {
        input.requestFocus()
    }

    /**
     * This helper and the ones below are passed to the view interface's default helpers, with this
     * dialog as the view.
     */
    override fun getKeyboardHeight() = StoryViewAskQuestionView.AndroidUtilsDefaults.getKeyboardHeight(this)

    override fun isKeyboardVisible() = StoryViewAskQuestionView.AndroidUtilsDefaults.isKeyboardShown(this)

    override fun runOnUiThread(target: Runnable) = StoryViewAskQuestionView.AndroidUtilsDefaults.postOnUi(this, target)

    override fun postDelayed(target: Runnable, delay: Long) = StoryViewAskQuestionView.AndroidUtilsDefaults.postDelayedOnUi(this, target, delay)

    override fun addKeyboardListener(listener: KeyboardStateListener) = StoryViewAskQuestionView.AndroidUtilsDefaults.addKeyboardListener(this, listener)

    override fun removeKeyboardListener(listener: KeyboardStateListener) = StoryViewAskQuestionView.AndroidUtilsDefaults.removeKeyboardListener(this, listener)

    /**
     * Text that contains only whitespace counts as no text.
     */
    override fun hasText() = input.text.isNotBlank()

    override fun showKeyboard() = showKeyboardView()

    override fun hideKeyboard() = hideKeyboardView()

    /**
     * A null text becomes empty; otherwise leading and trailing whitespace is removed.
     */
    override fun sanitizeText(charSequence: CharSequence?): CharSequence = charSequence?.trim() ?: ""

    override fun sendQuestion(question: StoriesAskQuestion.Params, success: Function1<in String, Unit>, error: Function1<in Throwable, Unit>) {
        // The success callback receives the localized "sent" string, not the response; the error
        // callback receives the throwable unchanged.
        StoriesAskQuestion(question).toUiObservable().subscribe({ success(context.getString(R.string.story_question_sent)) }, { error(it) })
    }

    /** Asks the user whether the author may publish the answer with the question. */
    override fun requestPublishAllowed(allowed: Function1<in Boolean, Unit>) {
        // The callback runs only when Yes or No is tapped. If the alert is cancelled with back or
        // a tap outside, neither button listener runs, so no answer is reported.
        AlertDialog.Builder(context).setMessage(R.string.story_question_publish_allowed)
            .setPositiveButton(R.string.yes) { _, _ -> allowed(true) }
            .setNegativeButton(R.string.no) { _, _ -> allowed(false) }
            .show()
    }

    override fun setInputEnabled(state: Boolean) {
        input.isEnabled = state
    }

    /** After a send: the send button stays on while attached, dimmed when changeAlpha. */
    override fun setButtonsState(attached: Boolean, changeAlpha: Boolean) {
        send.isEnabled = attached
        // Half opacity when changeAlpha is true, full opacity otherwise.
        send.alpha = if (changeAlpha) 0.5f else 1f
    }
}
