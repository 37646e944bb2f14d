/*
 * Drives the story mention dialog. onStart wires the input field (caps, length and "@" prefix
 * filters, auto text sizing, debounced search queries) and then the style switcher, restoring text
 * and style from view.params when an existing sticker is edited. Picking a mention stores its full
 * name in mentionTexts, writes a possibly shortened text and posts onDone. onDone decides which
 * mention, if any, the final text still refers to, then creates a sticker, updates the edited one
 * or dismisses it when the text is blank. onStop disposes the query subscription.
 */
package com.vk.stories.clickable.dialogs.mention

import android.text.InputFilter
import android.widget.EditText
import com.dalsaza.lite.R
import com.vk.common.view.SelectionChangeEditText
import com.vk.core.extensions.applyTextSize
import com.vk.core.util.ResUtils
import com.vk.extensions.observeTextChanges
import com.vk.log.L
import com.vk.mentions.MentionItem
import com.vk.mentions.MentionUtils
import com.vk.stories.analytics.CameraAnalytics
import com.vk.stories.clickable.SingleLineTextMeasureHelper
import com.vk.stories.clickable.StoryClickableController
import com.vk.stories.clickable.StoryPrefixFilter
import com.vk.stories.clickable.IStoryPrivacyPanel
import com.vk.stories.clickable.models.StoryHashtagTypeParams
import com.vk.stories.clickable.models.StoryHashtagTextParams
import com.vk.stories.clickable.models.StoryHashtagTypeStyle
import com.vk.stories.clickable.stickers.StoryMentionSticker
import com.vk.stories.clickable.watchers.AutoMeasureWatcher
import com.vk.stories.clickable.watchers.PrefixWatcher
import com.vk.stories.util.CycleDataSwitcher
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

class StoryMentionDialogPresenter(
    private var view: StoryMentionDialogView,
    private val limit: Int
) : StoryMentionDialogContract {

    /**
     * Setting a new subscription disposes the previous one, and onStop clears it by setting null.
     */
    private val queryDisposable = SerialDisposable()
    /**
     * Assigned in setupInputField, so onMentionSelected needs onStart to have run first.
     */
    private lateinit var measureHelper: SingleLineTextMeasureHelper
    private var typeSwitcher: CycleDataSwitcher<StoryHashtagTypeStyle, Unit>? = null
    private var typeParams: StoryHashtagTypeStyle? = null
    private var selectedMention: MentionItem? = null
    /**
     * Mention id to the full, untruncated name; onDone compares the final text against it to keep
     * or drop an existing mention.
     */
    private val mentionTexts = HashMap<Int, String>()
    private fun setTypeParams(typeParams: StoryHashtagTypeStyle?) {
        this.typeParams = typeParams
        this.typeParams?.let(view::applyParams)
    }

    private fun applyMentionType(item: StoryHashtagTypeStyle, unit: Unit?) {
        view.mentionTypeTextView.setText(item.title)
        setTypeParams(item)
    }

    private fun setupChangeType() {
        // Non-null when an existing sticker is edited; its style and text are then restored
        // instead of a random style being picked.
        val startAnimWith = view.params
        view.mentionTypeTextView.setOnClickListener {
            typeSwitcher?.next()
        }
        typeSwitcher =
                CycleDataSwitcher(StoryClickableController.mentionTypes, null) { item, payload ->
                    applyMentionType(
                        item,
                        payload
                    )
                }
        if (startAnimWith == null) {
            typeSwitcher?.selectRandom()
        } else {
            typeSwitcher?.selectItem(startAnimWith.styleParams)
            // Runs after setupInputField in onStart, so the restored text passes through the
            // filters and watchers added there.
            view.editText.setText(startAnimWith.textParams.text)
        }
    }

    private fun setupInputField() {
        view.editText.setBackground(null)
        // Filters run in array order, so the prefix filter sees text already upper-cased and cut
        // to 50 characters.
        view.editText.filters = arrayOf(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(50),
            StoryPrefixFilter("@", view.editText, "[^\\@]*")
        )
        // keeps the cursor behind the "@" prefix
        view.editText.selectionChangeListener = object : SelectionChangeEditText.SelectionChangeListener {
            override fun onSelectionChanged(start: Int, end: Int) {
                // With text present and the cursor at 0, it moves to 1, just after the "@"; empty
                // text is left alone, where index 1 would be out of range.
                val inputLength = view.editText.text.isNotEmpty()
                if (inputLength && (start == 0 && end == 0))
                    view.editText.setSelection(1)
            }
        }
        val maxFontSize = StoryClickableController.maxTextSize
        view.editText.applyTextSize(maxFontSize.toFloat())
        view.prefixTextView.applyTextSize(maxFontSize.toFloat())
        // Measures with the field's own Paint, so sizes found here match what the field draws.
        measureHelper = SingleLineTextMeasureHelper(view.editText.paint)
        view.editText.addTextChangedListener(
            AutoMeasureWatcher(
                view.editText,
                StoryClickableController.minTextSize,
                maxFontSize,
                StoryClickableController.maxTextWidth,
                measureHelper
            )
        )
        view.editText.addTextChangedListener(
            PrefixWatcher(
                view.editText,
                "@",
                // default mention text shown without the prefix
                ResUtils.str(R.string.story_mention_hint),
                view.prefixTextView
            )
        )
        // A query is sent only after 200 ms without changes, and reaches the mention list on the
        // main thread; stream errors go to MentionErrorLogger.
        val upperQueryHolder = view.editText
            .observeTextChanges()
            .debounce(200L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { view.mentionViewController.updateQuery(MentionUtils.upperQueryHolder(it)) }, MentionErrorLogger)
        queryDisposable.set(upperQueryHolder)
    }

    override fun onMentionSelected(data: MentionItem) {
        val extractName = MentionUtils.truncateText(data)
        val max = StoryClickableController.maxTextSize
        val min = StoryClickableController.minTextSize
        // Searches sizes from 0 up to maxTextSize for the largest one at which the full name fits
        // maxTextWidth.
        val fullFontSize = measureHelper.findBestTextSize(
            0,
            max,
            { extractName },
            StoryClickableController.maxTextWidth
        )
        val shouldTruncateText =
            measureHelper.canDecrease(min, fullFontSize) && extractName.length > 10
        // E.g. a 20-character name that needs truncation becomes its first 15 characters plus "…",
        // 16 in all; an 12-character one keeps all 12 plus "…".
        val mentionText =
            "${extractName.take(15)}…"
                    .takeIf { shouldTruncateText } ?: extractName
        // Keeps the untruncated name, even when the field shows a shortened one.
        mentionTexts[data.id] = extractName
        view.editText.setText(mentionText)
        // setSelection throws if the filters left the field shorter than mentionText; the failure
        // is only logged.
        try {
            view.editText.setSelection(mentionText.length)
        } catch (e: IndexOutOfBoundsException) {
            L.log("Can't set selection", e)
        }

        // Set before onDone runs, so onDone uses this mention instead of matching text.
        selectedMention = data
        // Posted, so onDone runs on a later main-thread pass, after setText and its watchers
        // finish.
        view.editText.post {
            onDone()
        }
    }

    override fun showPrivacyWarning() {
        view.showPrivacyHint()
    }

    override fun showPlaceholder() {
        CameraAnalytics.trackPrivacyHint()
        // Hides the hint through the contract's default implementation before the view closes.
        StoryMentionDialogContract.StoryMentionDialogContractDefaults.hidePrivacyHint(this)
        view.close()
    }

    override val inputField: EditText
        get() = view.editText

    override val hintPanel: IStoryPrivacyPanel
        get() = view

    override val mode: Int
        get() = limit

    override fun onStart() {
        setupInputField()
        setupChangeType()
        // Fills the list with an empty query before any debounced text change arrives.
        view.mentionViewController.updateQuery("")
        // When editing, the stored text counts as the mention's name, so onDone can tell whether
        // the user left it unchanged.
        view.params?.mention?.let {
            mentionTexts[it.id] = view.params!!.textParams.text
        }
    }

    override fun onStop() {
        queryDisposable.set(null)
    }

    override fun onDone() {
        val startAnimFrom: StoryHashtagTypeParams? = view.params
        var checkMention = startAnimFrom?.mention
        val textInfo: StoryMentionDialog? = view.dialog
        val infoIn: StoryHashtagTextParams = view.editTextInfo
        val typeParams: StoryHashtagTypeStyle? = this.typeParams
        // A mention picked this session wins; otherwise the existing one is kept only on a text
        // match. E.g. stored "Anna" with text "@ANNA" keeps it, "@ANN" gives null.
        checkMention = if (selectedMention == null && checkMention != null) {
            // Compares the text with every "@" removed, both lowercased, because the input filter
            // forces all caps while the stored name keeps its case.
            val trimmed = infoIn.text.replace("@", "")
            val parseText =
                if (trimmed.toLowerCase() == mentionTexts[checkMention.id]?.toLowerCase())
                    checkMention
                else null
            parseText
        } else {
            selectedMention
        }
        // The cast expects typeParams to have been set by the style switcher, which onStart sets
        // up before any onDone.
        val clickableVal = StoryHashtagTypeParams(typeParams as StoryHashtagTypeStyle, checkMention, infoIn)
        val typeChanges = (clickableVal.textParams.text.trim().isNotEmpty())
        val needStart = startAnimFrom != null
        // Non-blank text adds a new sticker, or updates the edited one; blank text dismisses
        // textInfo only when a sticker was being edited.
        when {
            typeChanges && !needStart -> textInfo?.setMentionSticker(StoryMentionSticker(clickableVal))
            typeChanges && needStart -> textInfo?.setHashtagParams(clickableVal)
            !typeChanges && needStart -> textInfo?.dismiss()
        }
        // Runs in every case, including blank text for a new sticker, where nothing else happens.
        view.dismiss()
    }
}
