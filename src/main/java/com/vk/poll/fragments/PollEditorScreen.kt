/*
 * createView inflates the editor, fills it from the given poll or with empty answer rows, and
 * starts loading the stock backgrounds. All text edits go through one shared watcher, and the
 * validity listener is told the result of isValid on open and whenever a row is added or removed.
 * The chosen background lives in selectedBackground, which the row's holders write through a
 * property reference; setting it redraws the whole row. createView must run before onOpen,
 * onClose, submit, onActivityResult or isPollChanged, since the views are lateinit. onClose
 * releases the save request and the shared set of background loads and uploads.
 */
package com.vk.poll.fragments

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b.h.s.a.PollCustomBackground
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.PollAttachment
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.upload.tasks.PollBackgroundUploadTask
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.polls.PhotoPoll
import com.vk.dto.polls.Poll
import com.vk.dto.polls.PollBackground
import com.vk.dto.polls.PollOption
import com.vk.poll.adapters.PollPickPhotoSmallViewHolder
import com.vk.poll.adapters.PollStockBackgroundSmallViewHolder
import com.vk.poll.adapters.PollCustomBackgroundSmallViewHolder
import com.vk.poll.adapters.PollBackgroundViewHolder
import com.vk.poll.adapters.PollCustomBackgroundViewHolder
import com.vk.poll.adapters.PollDefaultBackgroundViewHolder
import com.vk.poll.views.PollOptionEditView
import com.vk.poll.views.PollSettingView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject

/**
 * Creates a poll, or edits the one given: its question, answers, anonymity, multiple choice and
 * end (limited time ends the poll startTime seconds after it is saved) and background: none (not
 * for a story), one of the API's gradients and tiles, or a photo picked through the pick-photo
 * listener and uploaded (its result comes to onActivityResult). submit() saves it through the API and hands the saved
 * poll, and the picked photo's address, to the created listener.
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
    /**
     * Receives the saved poll, and also the picked photo's URI string, but only when a photo
     * background is selected.
     */
    private var onPollCreated: ((PollAttachment, String?) -> Unit)? = null
    /**
     * The latest save request; onClose disposes it, so a result that has not arrived yet is
     * dropped.
     */
    private var request: Disposable? = null
    private val backgroundRequests = CompositeDisposable()
    private lateinit var backgrounds: RecyclerView
    /** The row items: Unit (no background), the API's backgrounds, then the uploaded photos. */
    private val backgroundItems = ArrayList<Any>(listOf(Unit))
    /**
     * The URI string of the last picked photo. It stays after a failed upload or a later choice,
     * so submit checks the selection before passing it on.
     */
    private var pickedPhoto: String? = null
    /** The chosen background: null for none, a PollBackground or a PollCustomBackground. */
    private var selectedBackground: Any? = null
        set(value) {
            field = value
            // Every change rebinds all rows so that each holder can update its selection mark. The
            // setter needs backgrounds, so the first assignment happens in createView, after the
            // adapter is set.
            backgrounds.adapter?.notifyDataSetChanged()
        }
    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // Edits to the question and to every answer row all run the same handler.
        override fun afterTextChanged(s: Editable?) {
            PollEditorScreenOnReceive(this@PollEditorScreen)()
        }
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
        backgrounds = view.findViewById(R.id.poll_backgrounds)
        backgrounds.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        backgrounds.adapter = BackgroundsAdapter()
        // An existing poll's background starts selected, even before the stock list has loaded.
        selectedBackground = pollAttachment?.poll?.background
        backgroundRequests.add(object : ApiRequest<List<PollBackground>>("polls.getBackgrounds") {
            // Turns the response array into PollBackground objects, keeping their order.
            override fun parse(json: JSONObject) = json.getJSONArray("response").let { a -> (0 until a.length()).map { PollBackground.parse(a.getJSONObject(it)) } }
        }.toUiObservable().subscribe({
            // Stock backgrounds already in the list are removed, and the fresh ones go in at index
            // 1, right after the Unit entry. A repeated load therefore adds no duplicates, and
            // uploaded photos stay at the end.
            backgroundItems.removeAll { item -> item is PollBackground && item !is PollCustomBackground }
            backgroundItems.addAll(1, it)
            backgrounds.adapter?.notifyDataSetChanged()
        }, { PollEditorScreenShowToastError(it) }))
        // The watcher is attached before the text is filled in, so loading an existing poll
        // triggers it too.
        question.addTextChangedListener(watcher)
        val poll = pollAttachment?.poll
        if (poll != null) {
            question.setText(poll.question)
            poll.answers.forEach { addOption(it.text) }
            anonymous.setChecked(poll.isAnonymous)
            multiple.setChecked(poll.isMultiple)
            // Any positive end date counts as limited.
            limited.setChecked(poll.endDate > 0)
            // The kind of an existing poll can't change.
            anonymous.setEnabledState(false)
            multiple.setEnabledState(false)
        } else {
            // A new poll starts with two empty answer rows.
            repeat(MIN_OPTIONS) { addOption("") }
        }
        return view
    }

    private fun addOption(text: String) {
        // A request for an eleventh row is ignored without notice.
        if (options.childCount >= MAX_OPTIONS) return
        val row = PollOptionEditView(options.context)
        row.setText(text)
        row.addTextWatcher(watcher)
        row.setRemoveClickListener {
            // The last two rows cannot be removed; validity is reported either way.
            if (options.childCount > MIN_OPTIONS) options.removeView(row)
            updateCretePollButton()
        }
        options.addView(row)
        updateCretePollButton()
    }

    /**
     * Answers are the trimmed, non-empty row texts in row order, so three rows with one blank give
     * two answers.
     */
    private fun answers() = (0 until options.childCount).map { (options.getChildAt(it) as PollOptionEditView).getText().trim() }.filter { it.isNotEmpty() }

    /**
     * Valid means a non-blank question and at least two non-empty answers.
     */
    private fun isValid() = getQuestion(this).isNotBlank() && answers().size >= MIN_OPTIONS

    /** Tells the validity listener whether the poll can be saved. */
    fun updateCretePollButton() {
        onValidityChanged?.invoke(isValid())
    }

    fun onOpen() = updateCretePollButton()

    fun onClose() {
        // clear() disposes the current loads and uploads but leaves the composite usable, so a
        // later createView can add to it.
        request?.dispose()
        backgroundRequests.clear()
        (0 until options.childCount).forEach { (options.getChildAt(it) as PollOptionEditView).hideKeyboard() }
    }

    /**
     * Back closes the screen as onClose does, without saving.
     */
    fun onBackClick() = onClose()

    /** A photo picked for the background: uploaded with its progress shown, then chosen. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick, or one with no data URI, is ignored; the request code is not checked
        // here.
        val uri = data?.data?.takeIf { resultCode == Activity.RESULT_OK } ?: return
        // A placeholder tile with no poll yet; its positionX of 0 and positionY of 1 show as 0 of
        // 1 until progress arrives.
        val custom = PollCustomBackground(null, null, 0, 1)
        backgroundItems.add(custom)
        selectedBackground = custom
        pickedPhoto = uri.toString()
        val task = PollBackgroundUploadTask(uri.toString(), ownerId)
        task.onProgress = { sent, size ->
            AndroidSchedulers.mainThread().scheduleDirect {
                custom.positionX = sent
                custom.positionY = size
                backgrounds.adapter?.notifyItemChanged(backgroundItems.indexOf(custom))
            }
        }
        backgroundRequests.add(Observable.fromCallable { task.upload() }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Once poll is set, the tile shows the photo instead of progress, and
            // getSelectedBackgroundIds can send its photo id.
            custom.poll = it
            backgrounds.adapter?.notifyDataSetChanged()
        }, {
            PollEditorScreenShowToastError(it)
            // On failure the tile is removed. If it was selected, the selection falls back to none
            // and the setter redraws; otherwise the row is redrawn here.
            backgroundItems.remove(custom)
            if (selectedBackground === custom) selectedBackground = null else backgrounds.adapter?.notifyDataSetChanged()
        }))
    }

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
        // With no poll given, any question text or any non-empty answer counts as a change.
        val poll = pollAttachment?.poll ?: return getQuestion(this).isNotEmpty() || answers().isNotEmpty()
        // Answers are compared as ordered lists of text, so reordering them counts as a change.
        return PollEditorScreenIsBackgroundChanged(poll, this)() || PollEditorScreenIsEndDateChanged(poll, this)() ||
            PollEditorScreenIsQuestionChanged(poll, this)() || poll.answers.map { it.text } != answers()
    }

    /** Saves the poll: creates it, or edits the one given, then hands it to the created listener. */
    fun submit() {
        // An invalid form sends nothing and calls no listener.
        if (!isValid()) return
        val poll = pollAttachment?.poll
        val save = if (poll == null) create() else edit(poll)
        // On success the listener gets a new PollAttachment for the saved poll. An error goes to a
        // toast unless it is a VKApiExecutionException that the end-date handler accepts.
        request = save.toUiObservable().subscribe({ saved ->
            onPollCreated?.invoke(PollAttachment(saved), pickedPhoto.takeIf { selectedBackground is PollCustomBackground })
        }, { error ->
            if (!(error is VKApiExecutionException && PollEditorScreenEndDateErrorHandler(error))) PollEditorScreenShowToastError(error)
        })
    }

    private fun create() = object : ApiRequest<Poll>("polls.create") {
        override fun parse(json: JSONObject) = Poll.parse(json.getJSONObject("response"))
    }.apply {
        addParam("owner_id", ownerId)
        addParam("question", getQuestion(this@PollEditorScreen))
        addParam("is_anonymous", anonymous.isChecked())
        addParam("is_multiple", multiple.isChecked())
        // end_date is sent only while limited is on.
        getEndDate(this@PollEditorScreen)?.let { addParam("end_date", it) }
        // Answers go as a JSON array string, e.g. ["Yes","No"].
        addParam("add_answers", JSONArray(answers()).toString())
        addBackground(this@PollEditorScreen, this)
        addParam("ref", ref)
    }

    /** Edits the poll: answers kept by position get their new text, the rest are added or deleted. */
    private fun edit(poll: Poll) = object : ApiRequest<Poll>("polls.edit") {
        override fun parse(json: JSONObject) = Poll.parse(json.getJSONObject("response"))
    }.apply {
        val answers = answers()
        // The ids of the existing answers, in their old order.
        val old: List<Int> = poll.answers.map(PollEditorScreenOldOptions)
        addParam("owner_id", poll.ownerId)
        addParam("poll_id", poll.id)
        addParam("question", getQuestion(this@PollEditorScreen))
        // 0 is sent when the limit is off.
        addParam("end_date", getEndDate(this@PollEditorScreen) ?: 0L)
        // Old ids are paired with new texts by position. Old ids 11, 12, 13 with new answers A, B
        // give {"11":"A","12":"B"}, add_answers [] and delete_answers [13]. Old ids 11, 12 with
        // answers A, B, C, D add C and D.
        addParam("edit_answers", JSONObject().apply { old.zip(answers).forEach { (id, text) -> put(id.toString(), text) } }.toString())
        addParam("add_answers", JSONArray(answers.drop(old.size)).toString())
        addParam("delete_answers", JSONArray(old.drop(answers.size)).toString())
        addBackground(this@PollEditorScreen, this)
    }

    companion object {
        private const val MIN_OPTIONS = 2
        private const val MAX_OPTIONS = 10
        /**
         * One day in seconds: 24 × 60 × 60 = 86400.
         */
        private const val DEFAULT_DURATION = 24 * 60 * 60L

        fun getQuestion(screen: PollEditorScreen): String = screen.question.text.toString().trim()

        /** The end in epoch seconds; null when the poll runs without a limit. */
        fun getEndDate(screen: PollEditorScreen): Long? {
            if (!screen.limited.isChecked()) return null
            // An existing poll keeps its positive end date; otherwise the end is now plus
            // startTime, e.g. 1,000,000 s now with the default gives 1,086,400.
            val kept = screen.pollAttachment?.poll?.endDate?.takeIf { it > 0 }
            return kept ?: (System.currentTimeMillis() / 1000 + screen.startTime)
        }

        /** The selected background: (ordinary background id, photo background id). */
        fun getSelectedBackgroundIds(screen: PollEditorScreen): Pair<Int, Int> = when (val background = screen.selectedBackground) {
            is PollCustomBackground -> 0 to (background.poll?.id ?: 0)
            is PhotoPoll -> 0 to background.id
            is PollBackground -> background.id to 0
            else -> 0 to 0
        }

        /**
         * Both ids are always sent, and the one not in use is 0. No background sends 0 for both,
         * and so does a photo whose upload has not finished.
         */
        private fun addBackground(screen: PollEditorScreen, request: ApiRequest<Poll>) {
            val (backgroundId, photoId) = getSelectedBackgroundIds(screen)
            request.addParam("background_id", backgroundId)
            request.addParam("photo_id", photoId)
        }
    }

    /** The background row: no background, the API's gradients and tiles, the uploaded photos. */
    @Suppress("UNCHECKED_CAST")
    private inner class BackgroundsAdapter : RecyclerView.Adapter<RecyclerHolder<Any>>() {
        override fun getItemCount() = backgroundItems.size

        override fun getItemViewType(position: Int) = when (backgroundItems[position]) {
            // Unit (no background) is type 0, uploaded photos are type 2, and all other items, the
            // stock backgrounds, are type 1.
            Unit -> 0
            is PollCustomBackground -> 2
            else -> 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<Any> {
            // Every holder gets the same reference to selectedBackground, so a tap in any of them
            // sets it, and the setter redraws the row.
            val property = this@PollEditorScreen::selectedBackground
            // A story's row is made of the poll sticker's small tiles and starts with the photo
            // picker instead of "none".
            return if (isStory) when (viewType) {
                // In a story, the Unit slot opens the photo picker and never changes the
                // selection.
                0 -> PollPickPhotoSmallViewHolder(parent) { onPickPhotoClick?.invoke() }
                2 -> PollCustomBackgroundSmallViewHolder(parent, property)
                else -> PollStockBackgroundSmallViewHolder(parent, property)
            } as RecyclerHolder<Any> else when (viewType) {
                0 -> PollDefaultBackgroundViewHolder(parent, property)
                2 -> PollCustomBackgroundViewHolder(parent, property)
                else -> PollBackgroundViewHolder(parent, property)
            } as RecyclerHolder<Any>
        }

        override fun onBindViewHolder(holder: RecyclerHolder<Any>, position: Int) = holder.bindItem(backgroundItems[position])
    }
}
