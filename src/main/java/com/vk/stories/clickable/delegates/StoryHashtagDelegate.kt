/*
 * Opens the hashtag dialog, either to create a sticker (`sticker` is null) or to edit an existing
 * one, and routes the dialog's callbacks into the sticker view and the editor. The `dialog` field
 * also serves as the "showing" flag: `show` sets it, and the dismiss listener clears it. Panels
 * fade out when the dialog opens and fade back in when it is dismissed. Each callback checks
 * whether `sticker` is null for its mode and logs an error instead of acting when called in the
 * wrong one.
 */
package com.vk.stories.clickable.delegates

import android.view.ViewGroup
import com.vk.attachpicker.stickers.CanvasSticker
import com.vk.attachpicker.stickers.StickersDrawingViewGroup
import com.vk.dto.stories.model.StickerType
import com.vk.log.L
import com.vk.stories.clickable.dialogs.hashtag.StoryHashtagDialog
import com.vk.stories.clickable.dialogs.hashtag.StoryHashtagDialogView
import com.vk.stories.clickable.models.StoryHashtagTypeParams
import com.vk.stories.clickable.stickers.StoryHashtagSticker
import com.vk.stories.editor.base.BaseCameraEditorContract
import com.vk.stories.editor.base.BaseCameraEditorViewAnimationsDelegate

class StoryHashtagDelegate(private val isEditMode: Boolean,
                           private val stickersDrawingView: StickersDrawingViewGroup,
                           private val animationsDelegate: BaseCameraEditorViewAnimationsDelegate,
                           private val editor: BaseCameraEditorContract.CameraEditorActions) {
    /**
     * Non-null from `show` until the dismiss listener runs; `isDialogShowing` reads only this.
     */
    private var dialog: StoryHashtagDialog? = null

    fun show(sticker: StoryHashtagSticker?, suggestedHashtags: List<String>?) {
        // A second `show` while a dialog is open is logged and ignored, so two dialogs never share
        // this field.
        if (dialog != null) {
            L.error("Can't show hashtagDialog")
            return
        }
        animationsDelegate.showStickers()
        animationsDelegate.fadeOutAllPanels()
        if (sticker != null) {
            // The sticker stays in edit mode while the dialog is open; the dismiss listener turns
            // it off again.
            sticker.setInEditMode(true)
        }
        dialog = StoryHashtagDialog((stickersDrawingView as ViewGroup).context, isEditMode, sticker?.getParams(), object : StoryHashtagDialogView {
            override fun dismiss() {
                // This callback removes the edited sticker from the view; it does not close the
                // dialog itself.
                if (sticker != null) {
                    stickersDrawingView.removeSticker(sticker)
                } else {
                    L.error("Can't removeCurrentHashtag without sticker")
                }
            }

            override fun showParams(params: StoryHashtagTypeParams) {
                if (sticker != null) {
                    sticker.setInEditMode(false)
                    sticker.setParams(params)
                    // The edit path reports `onStickerEdited(HASHTAG)`, while adding a new sticker
                    // reports `onStickersChanged(false)` instead.
                    editor.onStickerEdited(StickerType.HASHTAG)
                } else {
                    L.error("You can't update sticker without sticker")
                }
            }

            override fun showSticker(hashtagSticker: StoryHashtagSticker) {
                if (sticker == null) {
                    stickersDrawingView.addSticker(hashtagSticker)
                    animationsDelegate.fadeInAllPanels()
                    editor.onStickersChanged(false)
                } else {
                    L.error("Can't append hashtag sticker in editor mode")
                }
            }
        }, suggestedHashtags, editor.getStickerDialogConfig())
        // The listener is attached after construction and runs on every dismissal; clearing
        // `dialog` there is what lets `show` work again.
        dialog?.setOnDismissListener {
            (sticker as? CanvasSticker)?.let {
                it.setInEditMode(false)
                stickersDrawingView.invalidate()
            }
            dialog = null
            animationsDelegate.fadeInAllPanels()
        }
        dialog?.show()
    }

    fun isDialogShowing() = dialog != null
}
