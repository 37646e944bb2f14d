/*
 * Drives the hashtag sticker dialog: onStart wires up the text field, the style switcher and the
 * suggestion clicks, and onDestroy turns the final text and style into a new sticker or an edit
 * result. Typing feeds a debounced search whose results go to view.hashtagsTopView. While the text
 * matches one of initialHashtags, the prebuilt searchResult is shown instead of a fresh search.
 * The searchAllowed flag and searchResult are shared by the text watcher, the initial-hashtag
 * setup and the search stream. selectedParams is filled whenever the switcher picks a style, and
 * onDestroy needs it to be set.
 */
package com.vk.stories.clickable.dialogs.hashtag

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import com.dalsaza.lite.R
import com.vk.common.view.SelectionChangeEditText
import com.vk.core.extensions.applyTextSize
import com.vk.core.util.ResUtils
import com.vk.extensions.observeTextChanges
import com.vk.stories.analytics.CameraAnalytics
import com.vk.stories.clickable.StoryClickableController
import com.vk.stories.clickable.StoryPrefixFilter
import com.vk.stories.clickable.IStoryPrivacyPanel
import com.vk.stories.clickable.StoryPrivacyHint
import com.vk.stories.clickable.models.StoryHashtagSearchItem
import com.vk.stories.clickable.models.StoryHashtagSearchResult
import com.vk.stories.clickable.models.StoryHashtagTypeParams
import com.vk.stories.clickable.models.StoryHashtagTypeStyle
import com.vk.stories.clickable.stickers.StoryHashtagSticker
import com.vk.stories.clickable.watchers.AutoMeasureWatcher
import com.vk.stories.clickable.watchers.PrefixWatcher
import com.vk.stories.util.CycleDataSwitcher
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable
import java.util.concurrent.TimeUnit

class StoryHashtagDialogPresenter(
        private val view: StoryHashtagDialogContract,
        private val initialHashtags: List<String>?,
        private val limit: Int
) : StoryHashtagDialogContractPresenter {

    private var typeSwitcher: CycleDataSwitcher<StoryHashtagTypeStyle, Unit>? = null
    /**
     * Holds the single search subscription, which onStop disposes.
     */
    private val disposables = SerialDisposable()

    private var selectedParams: StoryHashtagTypeStyle? = null
    private var searchResult: StoryHashtagSearchResult? = null
    /**
     * Rewritten on every text change. When it is false and searchResult exists, the search stream
     * replays searchResult instead of querying.
     */
    private var searchAllowed = true

    private fun applySelectedParams(params: StoryHashtagTypeStyle?) {
        selectedParams = params
        // Only a non-null style is pushed to the view, but selectedParams is always overwritten,
        // even with null.
        selectedParams?.let { view.applyTypeParams(it) }
    }

    private fun addFixedType(params: StoryHashtagTypeStyle?) {

        // Skips a null style, a switcher not yet built, or a style already in the list, so an
        // edited sticker's style is appended at most once.
        if (params == null || typeSwitcher == null || typeSwitcher!!.getData().contains(params)) return

        // The switcher's list becomes the base hashtagParams with the fixed style at the end.
        typeSwitcher?.setData(StoryClickableController.hashtagParams + params, null)
    }

    private fun applyHashtagType(type: StoryHashtagTypeStyle, index: Unit?) {
        view.hashTagTypeTextView.setText(type.title)
        applySelectedParams(type)
    }

    private fun setHashtagText(text: String) {
        // The leading "#" is stripped because the prefix is shown separately in prefixTextView.
        // For example, "#TAG" is stored as "TAG".
        view.editText.setText(
                if (text.startsWith("#")) text.substring(1) else text
        )
        // Moves the cursor to the end of the new text.
        view.editText.setSelection(view.editText.text.length)
    }

    private fun setupChangeType() {

        val params = view.params

        view.hashTagTypeContainer.setOnClickListener { typeSwitcher?.next() }

        // The switcher must exist before addFixedType runs, because addFixedType returns early
        // while typeSwitcher is null.
        typeSwitcher = CycleDataSwitcher(
                StoryClickableController.hashtagParams,
                null,
                { type, index -> applyHashtagType(type, index) }
        )

        addFixedType(params?.styleParams)

        // A new sticker starts with a random style. An edited one reselects its saved style and
        // restores its text, which also fires the text watchers set up in setupInput.
        if (params == null) {
            typeSwitcher?.selectRandom()
        } else {
            typeSwitcher?.selectItem(params.styleParams)
            view.editText.setText(params.textParams.text)
        }
    }

    private fun setupInput() {

        view.editTextContainer.background = null

        // Text is forced to upper case and capped at 50 characters. Characters are checked against
        // Latin and Cyrillic letters, digits and underscore, with "#" passed as the prefix.
        view.editText.filters = arrayOf(
                InputFilter.AllCaps(),
                InputFilter.LengthFilter(50),
                StoryPrefixFilter("#", view.editText, "([a-zA-Zа-яА-ЯёЁ0-9_])+")
        )

        view.editText.selectionChangeListener = object : SelectionChangeEditText.SelectionChangeListener {

            // keep the cursor away from the very start of a non-empty text
            override fun onSelectionChanged(selStart: Int, selEnd: Int) {
                val hasText = view.editText.text.isNotEmpty()
                if (hasText && selStart == 0 && selEnd == 0) {
                    view.editText.setSelection(1)
                }
            }
        }

        val textSize = StoryClickableController.textSize

        view.editText.applyTextSize(textSize.toFloat())
        view.prefixTextView.applyTextSize(textSize.toFloat())

        view.editText.addTextChangedListener(
                AutoMeasureWatcher(view.editText,
                        ResUtils.dimenPixelSize(R.dimen.story_hashtag_field_width),
                        textSize,
                        StoryClickableController.textSizeStep)
        )

        view.editText.addTextChangedListener(
                PrefixWatcher(view.editText, "#", ResUtils.str(R.string.story_hashtag_hint), view.prefixTextView)
        )

        view.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // do nothing
            }

            override fun beforeTextChanged(editable: CharSequence?, i1: Int, i2: Int, i3: Int) {
                // do nothing
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val hashtagsMap = initialHashtags
                val initialText = text?.toString()?.toLowerCase() ?: ""
                // The typed text is lower-cased before it is looked up in initialHashtags. With no
                // initial list, searchAllowed stays false, but the stream still searches because
                // searchResult is then null.
                searchAllowed = hashtagsMap != null && !hashtagsMap.contains(initialText)
            }
        })

        // check for select initial hashtag
        initialHashtags?.let { hashtags ->
            if (!hashtags.isEmpty()) {
                view.prefixTextView.text = "#"
                setHashtagText(hashtags[0])
                // Suggestions made from the initial hashtags are shown at once and kept as the
                // fallback result for the search stream.
                searchResult = hashtags.map { StoryHashtagSearchItem(it) }
                        .let { StoryHashtagSearchResult(it) }
                view.hashtagsTopView.showSearchResult(searchResult!!)
            }
        }

        val initDisposable = view.editText.observeTextChanges()
                .debounce(200, TimeUnit.MILLISECONDS)
                .switchMap {
                    val result = searchResult
                    if (searchAllowed || result == null)
                        StoryClickableController.searchHashtags(it)
                    else
                        Observable.just(result)

                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result -> view.hashtagsTopView.showSearchResult(result) },
                        ErrorLogger
                )

        disposables.set(initDisposable)
    }

    private fun setupHashtagClick() {
        view.hashtagsTopView.setOnClick { hashtagItem, index ->

            val text = view.editText.text.toString()
            // The text is lower-cased so it can match initialHashtags the same way the text
            // watcher does.
            val initialText = text.toLowerCase()

            val action = if (initialHashtags?.contains(initialText) == true) {
                0
            } else {
                // The analytics value is 0 when the text is one of the initial hashtags, and
                // otherwise the text length minus one. For example, "TAG" not in the list gives 2.
                initialText.length - 1
            }

            CameraAnalytics.trackHashtagSuggestionClick(index, action)

            setHashtagText(hashtagItem.hashtag)
        }
    }

    override fun showPrivacyWarning() {
        view.showPrivacyHint()
    }

    override fun showPlaceholder() {
        CameraAnalytics.trackPrivacyHint()
        // Passes this presenter, as the privacy panel owner, to the settings opener and then
        // closes the dialog.
        StoryPrivacyHint.StoryPrivacyHintDefaults.openPrivacySettings(this)
        view.dismissDialog()
    }

    override val inputField: EditText
        get() = view.editText

    override val hintPanel: IStoryPrivacyPanel
        get() = view

    override val mode: Int
        get() = limit

    override fun onStart() {
        // setupInput runs first so its filters and watchers are in place before setupChangeType
        // may set the edited text.
        setupInput()
        setupChangeType()
        setupHashtagClick()
    }

    override fun onStop() {
        disposables.dispose()
    }

    override fun onDestroy() {

        val widget = view.params
        val callback = view.callbacks
        val widgetParams = view.buildEditTextParams()
        // The cast throws if no style was ever selected. setupChangeType always selects one on
        // start.
        val hashtag = selectedParams as StoryHashtagTypeStyle

        val params = StoryHashtagTypeParams(hashtag, widgetParams)
        val nonEmpty = params.textParams.text.trim().isNotEmpty()
        val isEdit = widget != null

        // Non-empty text creates a sticker or updates the edited one. Empty text dismisses an
        // edited sticker and does nothing for a new one. The dialog closes in every case.
        when {

            nonEmpty && !isEdit -> callback?.showSticker(StoryHashtagSticker(params))
            nonEmpty && isEdit -> callback?.showParams(params)
            !nonEmpty && isEdit -> callback?.dismiss()

        }

        view.dismissDialog()
    }
}
