package com.vk.stories.message

import android.view.MotionEvent
import com.vk.core.vc.KeyboardController
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickersDictionaryItem
import com.vk.im.engine.models.attaches.AttachAudioMsg
import com.vk.im.ui.components.msg_send.recording.AudioRecordComponent

/**
 * The reply to a story: the dialog (View) over the story's page, its presenter, what sends the
 * reply (IStorySendMessageDelegate) and what tracks it. As itself, it gives the stickers that an
 * emoji stands for, which the fast reactions are.
 */
interface StorySendMessageContract {
    fun getDictionaryItem(symbol: String): StickersDictionaryItem?

    interface Presenter : KeyboardController.KeyboardStateListener, AudioRecordComponent.Callback {
        fun onResume() {}

        fun onPause() {}

        /** The dialog is gone: the presenter hears the keyboard no more. */
        fun onDestroy() = KeyboardController.instance.removeListener(this)

        /** The sticker the keyboard marks as chosen: none in a reply. */
        fun getSelectedStickerId(): Int? = null

        fun setInfo(info: StorySendMessageInfo)

        fun setAnimationDelegate(animationDelegate: StorySendMessageAnimationDelegate)

        fun getMaxLength(): Int

        fun trackOpen()

        fun showReactionRows()

        fun resetUi()

        fun onTextChanged(s: CharSequence)

        fun onFocusChanged(hasFocus: Boolean)

        fun onSendClicked()

        fun onStickerSent(position: Int, stickerItem: StickerItem, analyticsPath: String?, source: String, extra: String?)

        /** The voice button's touches, which record while it is held. */
        fun onTouchEvent(event: MotionEvent): Boolean

        fun onMessageSent()

        fun onBackPressed(): Boolean

        fun onCancelClicked()

        fun onCloseRequested()

        /** A finger went down on the space above the field. */
        fun onDismissTouched()

        /** A swipe down on the space above the field. */
        fun onDismissRequested()
    }

    interface View {
        fun getText(): CharSequence

        fun setText(text: CharSequence)

        fun setSelection(position: Int)

        fun hideKeyboard()

        fun clearInputFocus()

        fun showToast()

        fun setSendEnabled(isEnabled: Boolean)

        fun setVoiceEnabled(isEnabled: Boolean)

        fun showFastStickers(stickersFirstRow: List<StoryStickerItem>, stickersSecondRow: List<StoryStickerItem>)

        fun dismiss()
    }

    /** Sends the reply to the story's owner; false where it was not sent. */
    interface IStorySendMessageDelegate {
        fun sendComment(comment: String, info: StorySendMessageInfo): Boolean

        fun sendSticker(stickerId: Int, stickerReferrer: StickerItem?, referrer: String?, info: StorySendMessageInfo): Boolean

        fun sendVoice(voiceAttach: AttachAudioMsg, info: StorySendMessageInfo): Boolean
    }

    /** The reply's statistics; a voice message, a sent one and a cancelled recording are not tracked. */
    interface IStorySendMessageAnalyticsTracker {
        fun onStart()

        fun onStop()

        fun trackInputOpen()

        fun trackInputClose()

        fun trackStickerSend(type: String, reactionName: String?)

        fun trackAudioSent() {}

        fun trackMessageSent() {}

        fun trackRecordingCancelled() {}
    }
}

/** The dialog's animations: the field, the send button, the counter and the bars beside the field. */
interface StorySendMessageAnimationDelegate {
    fun animateEditing(edit: Boolean)

    fun animateSendEnabled(show: Boolean)

    fun animateCounter(show: Boolean)

    fun animateLeftButton(show: Boolean)

    fun animateRightButton(show: Boolean)
}
