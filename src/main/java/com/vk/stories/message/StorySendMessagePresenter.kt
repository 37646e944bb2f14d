/*
 * Coordinates the story reply input. Text, voice and sticker sends come in from the view, the
 * audio recorder and the sticker keyboard, go to actionHandler, and the input is closed and
 * cleared only when the handler returns true. Its collaborators are lateinit fields filled through
 * setters, so setView and setAnimationDelegate must be called before setInfo, which uses both.
 * setAudioRecordComponent must come before touch events or onDestroy, or the access throws. Three
 * flags hold shared state: textEmpty, so only empty/non-empty changes are animated; touchActive,
 * which pauses dismissal and text handling during a recording touch; and rowsShown, which gates
 * the right button animation.
 */
package com.vk.stories.message

import android.view.MotionEvent
import com.vk.dto.stickers.StickerItem
import com.vk.im.engine.models.attaches.AttachAudioMsg
import com.vk.im.ui.components.msg_send.recording.AudioRecordComponent
import com.vk.log.L
import com.vk.stories.StoriesController

class StorySendMessagePresenter(private val actionHandler: StorySendMessageContract.IStorySendMessageDelegate)
    : StorySendMessageContract.Presenter {

    private lateinit var view: StorySendMessageContract.View
    private lateinit var audioRecordComponent: AudioRecordComponent
    private lateinit var info: StorySendMessageInfo
    private lateinit var animationDelegate: StorySendMessageAnimationDelegate
    private lateinit var stickersInfoProvider: StorySendMessageContract
    private lateinit var analyticsTracker: StorySendMessageContract.IStorySendMessageAnalyticsTracker

    /**
     * Set true only after both reaction rows resolve completely; nothing resets it.
     */
    private var rowsShown: Boolean = false
    private var textEmpty: Boolean = true
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL of a recording touch; showInputUi
     * also clears it.
     */
    private var touchActive: Boolean = false

    override fun onDismissRequested() {
        if (touchActive) return
        view.dismiss()
    }

    override fun onSendClicked() {
        val text = view.getText()
        // Empty input sends nothing and the view stays open. The text isn't trimmed, so whitespace
        // is still sent.
        if (text.length == 0) return
        // The input closes only if the handler accepts the comment; otherwise the text stays for
        // another try.
        if (actionHandler.sendComment(text.toString(), info)) {
            closeAndReset()
        }
    }

    override fun onCancelClicked() {
        view.dismiss()
    }

    override fun onCloseRequested() {
        view.dismiss()
    }

    override fun onDismissTouched() {
        if (touchActive) return
        view.dismiss()
    }

    override fun getMaxLength(): Int =
        info.maxLength

    override fun trackOpen() =
        analyticsTracker.trackInputOpen()

    override fun onAudioSent(msg: AttachAudioMsg) {
        // If the voice send fails, the input UI is restored instead of closing. On success the
        // close happens before tracking.
        if (actionHandler.sendVoice(msg, info)) {
            closeAndReset()
            analyticsTracker.trackAudioSent()
        } else {
            showInputUi()
        }
    }

    override fun onStickerSent(position: Int, stickerItem: StickerItem, analyticsPath: String?, source: String, extra: String?) {
        if (actionHandler.sendSticker(position, stickerItem, analyticsPath, info)) {
            closeAndReset()
            analyticsTracker.trackStickerSend(source, extra)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With recording disabled the event isn't consumed and touchActive never changes.
        if (!info.isAudioRecordingEnabled) return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> touchActive = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchActive = false
        }
        return audioRecordComponent.onTouchEvent(event)
    }

    override fun onTextChanged(s: CharSequence) {
        if (touchActive) return
        val isEmpty = s.isEmpty()
        // Only a change between empty and non-empty is handled. Typing "a" then "ab" animates
        // once, on the first character.
        if (isEmpty == textEmpty) return
        // Without audio recording nothing is animated, but textEmpty is still updated below.
        if (info.isAudioRecordingEnabled) {
            // When text becomes non-empty, send is shown, the left button hides and voice is
            // disabled; clearing the text reverses all three.
            animationDelegate.animateSendEnabled(!isEmpty)
            animationDelegate.animateLeftButton(isEmpty)
            if (rowsShown && StoriesController.areFastReactionsEnabled()) {
                animationDelegate.animateRightButton(isEmpty)
            }
            view.setVoiceEnabled(isEmpty)
        }
        this.textEmpty = isEmpty
    }

    private fun showInputUi() {
        animationDelegate.animateCounter(true)
        animationDelegate.animateEditing(true)
        // Clearing the flag here lets dismissal and text handling resume even if no up or cancel
        // event arrived.
        touchActive = false
    }

    override fun onMessageSent() {
        showInputUi()
        view.setText("")
        analyticsTracker.trackMessageSent()
    }

    override fun onRecordingProgress(progress: Int) {
    }

    override fun onRecordingCancelled() {
        animationDelegate.animateCounter(true)
        animationDelegate.animateEditing(true)
        analyticsTracker.trackRecordingCancelled()
    }

    private fun closeAndReset() {
        // The steps run in order: animate out, drop the keyboard and focus, clear the text, then
        // dismiss.
        animationDelegate.animateSendEnabled(false)
        animationDelegate.animateEditing(false)
        view.hideKeyboard()
        view.clearInputFocus()
        view.setText("")
        view.dismiss()
    }

    override fun resetUi() {
        showInputUi()
    }

    override fun showReactionRows() {
        // Every reaction in a row must resolve. A single missing sticker stops both rows from
        // showing and leaves rowsShown false.
        val firstRow = toStoryStickers(FIRST_ROW_REACTIONS)
        if (firstRow.size != FIRST_ROW_REACTIONS.size) {
            L.error("Couldn't find stickers for first row symbols. ERROR!")
            return
        }

        val secondRow = toStoryStickers(SECOND_ROW_REACTIONS)
        if (secondRow.size != SECOND_ROW_REACTIONS.size) {
            L.error("Couldn't find stickers for second row symbols. ERROR!")
            return
        }
        view.showFastStickers(firstRow, secondRow)
        this.rowsShown = true
    }

    /**
     * Each symbol is looked up in the dictionary. The first purchased sticker is preferred and the
     * first not-purchased one is the fallback. The boolean passed to StoryStickerItem is true only
     * for a purchased match. Symbols with no sticker are dropped, and showReactionRows detects
     * this by the smaller size.
     */
    private fun toStoryStickers(stickers: MutableList<FastReaction>): MutableList<StoryStickerItem> =
        stickers
            .map { reaction ->
                val stickerInfo = stickersInfoProvider.getDictionaryItem(reaction.symbol)
                val react = stickerInfo?.purchasedStickers()?.firstOrNull()
                // Fall back to the second list only when the first one has no sticker
                val sticker = react ?: stickerInfo?.notPurchasedStickers()?.firstOrNull()
                sticker?.let { StoryStickerItem(sticker, reaction.code, react != null) }
            }
            .filterNotNull()
            .toMutableList()

    override fun onBackPressed(): Boolean {
        // Back is always consumed here and dismisses the view.
        onCancelClicked()
        return true
    }

    override fun onFocusChanged(hasFocus: Boolean) {
        // do nothing here
    }

    fun setAudioRecordComponent(audioRecordComponent: AudioRecordComponent) {
        // Registers this presenter as the callback and enables lock and hint, then sets max
        // duration to -1 and starts the component.
        this.audioRecordComponent = audioRecordComponent.apply {
            setCallback(this@StorySendMessagePresenter)
            setLockEnabled(true)
        }.apply {
            setHintEnabled(true)
            setMaxDuration(-1)
            start()
        }
    }

    override fun onDestroy() {
        // Teardown runs in this order: stop, destroy the view, destroy, then detach the callback.
        audioRecordComponent.stop()
        audioRecordComponent.destroyView()
        audioRecordComponent.destroy()
        audioRecordComponent.setCallback(null)
        super.onDestroy()
    }

    fun setAnalyticsTracker(tracker: StorySendMessageContract.IStorySendMessageAnalyticsTracker) {
        this.analyticsTracker = tracker
    }

    override fun setAnimationDelegate(animationDelegate: StorySendMessageAnimationDelegate) {
        this.animationDelegate = animationDelegate
    }

    fun setView(view: StorySendMessageContract.View) {
        this.view = view
    }

    fun setStickersInfoProvider(info: StorySendMessageContract) {
        this.stickersInfoProvider = info
    }

    override fun setInfo(info: StorySendMessageInfo) {
        this.info = info
        val text = info.text

        // A null text with recording enabled shows the counter, calls setSendEnabled(true) and
        // animates send out. The text "hi" is set with the cursor at index 2, send enabled and
        // voice disabled.
        textEmpty = text.isNullOrEmpty()
        if (text.isNullOrEmpty()) {
            if (info.isAudioRecordingEnabled) {
                animationDelegate.animateCounter(true)
            }
            view.setSendEnabled(info.isAudioRecordingEnabled)
            animationDelegate.animateSendEnabled(!info.isAudioRecordingEnabled)
        } else {
            view.setText(text)
            view.setSelection(text.length)
            view.setSendEnabled(true)
            view.setVoiceEnabled(false)
        }
    }

    private companion object {
        /**
         * Each row is shown only if all three of its reactions resolve to stickers.
         */
        private val FIRST_ROW_REACTIONS = mutableListOf(
            FastReaction.FACE_WITH_STICKER_HAPPINESS,
            FastReaction.SMILING_WITH_TEARS_OF_HAPPINESS,
            FastReaction.THUMBS_UP
        )
        private val SECOND_ROW_REACTIONS = mutableListOf(
            FastReaction.LOUD_CRYING_FACE,
            FastReaction.FACE_SCREAMING,
            FastReaction.SMILING_FACE
        )
    }
}
