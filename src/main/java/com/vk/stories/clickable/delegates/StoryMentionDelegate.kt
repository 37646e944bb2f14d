/*
 * Opens the mention dialog for a new sticker (`sticker` is null) or an existing one, and wires its
 * callbacks to the sticker view and editor in the same shape as the hashtag flow. One difference
 * is that the dialog type is `StoryMentionDialogView`, while the callback interface is
 * `StoryMentionDialog`. Another is that a second `show` returns silently without logging. Here
 * `dialog` is non-null exactly between `show` and its dismiss listener, and `isDialogShowing`
 * reports that.
 */
package com.vk.stories.clickable.delegates

import android.view.ViewGroup
import com.vk.attachpicker.stickers.CanvasSticker
import com.vk.attachpicker.stickers.StickersDrawingViewGroup
import com.vk.dto.stories.model.StickerType
import com.vk.log.L
import com.vk.stories.clickable.dialogs.mention.StoryMentionDialog
import com.vk.stories.clickable.dialogs.mention.StoryMentionDialogView
import com.vk.stories.clickable.models.StoryHashtagTypeParams
import com.vk.stories.clickable.stickers.StoryMentionSticker
import com.vk.stories.editor.base.BaseCameraEditorContract
import com.vk.stories.editor.base.BaseCameraEditorViewAnimationsDelegate

class StoryMentionDelegate(private val isEditMode: Boolean,
                           private val stickersDrawingView: StickersDrawingViewGroup,
                           private val animationsDelegate: BaseCameraEditorViewAnimationsDelegate,
                           private val editor: BaseCameraEditorContract.CameraEditorActions) {
    private var dialog: StoryMentionDialogView? = null

    fun show(sticker: StoryMentionSticker?) {
        // Silent guard: a call while a dialog is open leaves it, the panels and the sticker
        // untouched.
        if (dialog != null) return
        animationsDelegate.showStickers()
        animationsDelegate.fadeOutAllPanels()
        if (sticker != null) {
            // Edit mode stays on until the dismiss listener clears it.
            sticker.setInEditMode(true)
        }
        dialog = StoryMentionDialogView((stickersDrawingView as ViewGroup).context, isEditMode, sticker?.getParams(), object : StoryMentionDialog {
            override fun dismiss() {
                if (sticker != null) {
                    // Removes the mention sticker that was being edited; with no sticker there is
                    // nothing to remove and only an error is logged.
                    stickersDrawingView.removeSticker(sticker)
                } else {
                    L.error("Can't removeCurrentHashtag without sticker")
                }
            }

            // Parameters arrive as `StoryHashtagTypeParams` but are reported to the editor as a
            // `MENTION` edit.
            override fun setHashtagParams(params: StoryHashtagTypeParams) {
                if (sticker != null) {
                    sticker.setInEditMode(false)
                    sticker.setParams(params)
                    editor.onStickerEdited(StickerType.MENTION)
                } else {
                    L.error("You can't update sticker without sticker")
                }
            }

            override fun setMentionSticker(mentionSticker: StoryMentionSticker) {
                // Adding is allowed only when the dialog was opened without a sticker, so editing
                // never adds a second one.
                if (sticker == null) {
                    stickersDrawingView.addSticker(mentionSticker)
                    animationsDelegate.fadeInAllPanels()
                    editor.onStickersChanged(false)
                } else {
                    L.error("Can't append mention sticker in editor mode")
                }
            }
        },  editor.getStickerDialogConfig())
        // Clearing `dialog` here re-enables `show`; the panels fade in after every dismissal,
        // including after a sticker was removed.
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
