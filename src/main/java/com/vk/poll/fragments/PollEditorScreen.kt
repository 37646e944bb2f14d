package com.vk.poll.fragments

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.PollAttachment
import com.vk.api.base.ApiRequest
import com.vk.api.base.showToastError
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.polls.Poll
import com.vk.dto.polls.PollOption
import com.vk.poll.views.PollOptionEditView
import com.vk.poll.views.PollSettingView
import io.reactivex.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Creates a poll, or edits the one given: its question, answers, anonymity, multiple choice and
 * end (limited time ends the poll startTime seconds after it is saved). submit() saves it through
 * the API and hands the saved poll to the created listener.
 */
class PollEditorScreen(
    private val ownerId: Int,
    private val ref: String,
    private val pollAttachment: PollAttachment?,
    private val isStory: Boolean = false,
    private val startTime: Long = DEFAULT_DURATION,
) {
    private lateinit var question: EditText
    private lateinit var options: LinearLayout
    private lateinit var anonymous: PollSettingView
    private lateinit var multiple: PollSettingView
    private lateinit var limited: PollSettingView
    private var onValidityChanged: ((Boolean) -> Unit)? = null
    private var onPickPhotoClick: (() -> Unit)? = null
    private var onPollCreated: ((PollAttachment, String?) -> Unit)? = null
    private var request: Disposable? = null
    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) = updateCretePollButton()
    }

    fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.poll_editor, container, false)
        question = view.findViewById(R.id.poll_question)
        options = view.findViewById(R.id.poll_options_list)
        anonymous = view.findViewById(R.id.poll_anonymous)
        multiple = view.findViewById(R.id.poll_multiple)
        limited = view.findViewById(R.id.poll_limited)
        view.findViewById<View>(R.id.poll_add_option).setOnClickListener { addOption("") }
        view.findViewById<View>(R.id.poll_background).setOnClickListener { onPickPhotoClick?.invoke() }
        question.addTextChangedListener(watcher)
        val poll = pollAttachment?.poll
        if (poll != null) {
            question.setText(poll.question)
            poll.answers.forEach { addOption(it.text) }
            anonymous.setChecked(poll.isAnonymous)
            multiple.setChecked(poll.isMultiple)
            limited.setChecked(poll.endDate > 0)
            // The kind of an existing poll can't change.
            anonymous.setEnabledState(false)
            multiple.setEnabledState(false)
        } else {
            repeat(MIN_OPTIONS) { addOption("") }
        }
        return view
    }

    private fun addOption(text: String) {
        if (options.childCount >= MAX_OPTIONS) return
        val row = PollOptionEditView(options.context)
        row.setText(text)
        row.addTextWatcher(watcher)
        row.setRemoveClickListener {
            if (options.childCount > MIN_OPTIONS) options.removeView(row)
            updateCretePollButton()
        }
        options.addView(row)
        updateCretePollButton()
    }

    private fun answers() = (0 until options.childCount).map { (options.getChildAt(it) as PollOptionEditView).getText().trim() }.filter { it.isNotEmpty() }

    private fun isValid() = getQuestion(this).isNotBlank() && answers().size >= MIN_OPTIONS

    /** Tells the validity listener whether the poll can be saved. */
    fun updateCretePollButton() {
        onValidityChanged?.invoke(isValid())
    }

    fun onOpen() = updateCretePollButton()

    fun onClose() {
        request?.dispose()
        (0 until options.childCount).forEach { (options.getChildAt(it) as PollOptionEditView).hideKeyboard() }
    }

    fun onBackClick() = onClose()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun setOnValidityChanged(listener: (Boolean) -> Unit) {
        onValidityChanged = listener
    }

    fun setOnPickPhotoClick(listener: () -> Unit) {
        onPickPhotoClick = listener
    }

    fun setOnPollCreated(listener: (PollAttachment, String?) -> Unit) {
        onPollCreated = listener
    }

    /** Whether the editor holds anything other than the poll it was given. */
    fun isPollChanged(): Boolean {
        val poll = pollAttachment?.poll ?: return getQuestion(this).isNotEmpty() || answers().isNotEmpty()
        return PollEditorScreenIsPollChanged1(poll, this)() || PollEditorScreenIsPollChanged2(poll, this)() ||
            PollEditorScreenIsPollChanged3(poll, this)() || poll.answers.map { it.text } != answers()
    }

    /** Saves the poll: creates it, or edits the one given, then hands it to the created listener. */
    fun submit() {
        if (!isValid()) return
        val poll = pollAttachment?.poll
        val save = if (poll == null) create() else edit(poll)
        request = save.toUiObservable().subscribe({ saved ->
            onPollCreated?.invoke(PollAttachment(saved), null)
        }, { error ->
            if (!(error is VKApiExecutionException && PollEditorScreenErrorHandler1(error))) error.showToastError()
        })
    }

    private fun create() = object : ApiRequest<Poll>("polls.create") {
        override fun parse(json: JSONObject) = Poll.parse(json.getJSONObject("response"))
    }.apply {
        addParam("owner_id", ownerId)
        addParam("question", getQuestion(this@PollEditorScreen))
        addParam("is_anonymous", anonymous.isChecked())
        addParam("is_multiple", multiple.isChecked())
        getEndDate(this@PollEditorScreen)?.let { addParam("end_date", it) }
        addParam("add_answers", JSONArray(answers()).toString())
        addParam("ref", ref)
    }

    /** Edits the poll: answers kept by position get their new text, the rest are added or deleted. */
    private fun edit(poll: Poll) = object : ApiRequest<Poll>("polls.edit") {
        override fun parse(json: JSONObject) = Poll.parse(json.getJSONObject("response"))
    }.apply {
        val answers = answers()
        val old: List<Int> = poll.answers.map(PollEditorScreenOldOptions)
        addParam("owner_id", poll.ownerId)
        addParam("poll_id", poll.id)
        addParam("question", getQuestion(this@PollEditorScreen))
        addParam("end_date", getEndDate(this@PollEditorScreen) ?: 0L)
        addParam("edit_answers", JSONObject().apply { old.zip(answers).forEach { (id, text) -> put(id.toString(), text) } }.toString())
        addParam("add_answers", JSONArray(answers.drop(old.size)).toString())
        addParam("delete_answers", JSONArray(old.drop(answers.size)).toString())
    }

    companion object {
        private const val MIN_OPTIONS = 2
        private const val MAX_OPTIONS = 10
        private const val DEFAULT_DURATION = 24 * 60 * 60L

        fun getQuestion(screen: PollEditorScreen): String = screen.question.text.toString().trim()

        /** The end in epoch seconds; null when the poll runs without a limit. */
        fun getEndDate(screen: PollEditorScreen): Long? {
            if (!screen.limited.isChecked()) return null
            val kept = screen.pollAttachment?.poll?.endDate?.takeIf { it > 0 }
            return kept ?: (System.currentTimeMillis() / 1000 + screen.startTime)
        }

        /** The selected background: (ordinary background id, photo background id). */
        fun getSelectedBackgroundIds(screen: PollEditorScreen): Pair<Int, Int> = (screen.pollAttachment?.poll?.background?.id ?: 0) to 0
    }
}
