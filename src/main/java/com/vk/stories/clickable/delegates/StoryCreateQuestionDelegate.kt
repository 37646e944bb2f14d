/*
 * Turns the result of the question-sticker dialog into a sticker on the story. `createDialog`
 * passes this delegate to the dialog as its result listener, so the dialog calls `onResult` back.
 * That method checks the base class's current `sticker`. With none, it adds a fresh
 * `StoryQuestionSticker` and fades the panels in. With one, it reports changed texts, notifies the
 * editor and writes the new info into that sticker.
 */
package com.vk.stories.clickable.delegates

import android.view.ViewGroup
import com.vk.attachpicker.fragment.StoryReporter
import com.vk.attachpicker.stickers.StickersDrawingViewGroup
import com.vk.dto.stories.model.StickerType
import com.vk.stories.clickable.dialogs.base.StoryBaseDialog
import com.vk.stories.clickable.dialogs.question.StoryCreateQuestionResultListener
import com.vk.stories.clickable.dialogs.question.StoryCreateQuestionDialog
import com.vk.stories.clickable.models.StoryQuestionInfo
import com.vk.stories.clickable.stickers.StoryQuestionSticker
import com.vk.stories.editor.base.BaseCameraEditorContract
import com.vk.stories.editor.base.BaseCameraEditorViewAnimationsDelegate

class StoryCreateQuestionDelegate(stickersView: StickersDrawingViewGroup,
                                  animationsDelegate: BaseCameraEditorViewAnimationsDelegate,
                                  private val editor: BaseCameraEditorContract.CameraEditorActions)
    : StoryBaseDialogDelegate(stickersView, animationsDelegate), StoryCreateQuestionResultListener {

    override fun createDialog(): StoryBaseDialog<*> =
            StoryCreateQuestionDialog((stickersView as ViewGroup).context, this)

    override fun onResult(info: StoryQuestionInfo) {
        // The cast filters by type, so a base sticker of any other kind is handled like no sticker
        // and a new question sticker is added.
        val sticker = sticker as? StoryQuestionSticker
        if (sticker == null) {
            val resultSticker = StoryQuestionSticker(info)
            // This new-sticker path does not call `editor.onStickerEdited`; only the edit branch
            // below does.
            stickersView.addSticker(resultSticker)
            animationsDelegate.fadeInAllPanels()
        } else {
            // Both text checks run before `setInfo`, so they compare against what the sticker held
            // before this result, e.g. changing only the button text reports only
            // `reportButtonTextChanged`.
            if(info.questionText != sticker.info.questionText){
                StoryReporter.reportQuestionTextChanged()
            }
            if(info.buttonText != sticker.info.buttonText){
                StoryReporter.reportButtonTextChanged()
            }
            editor.onStickerEdited(StickerType.QUESTION)
            sticker.setInEditMode(false)
            sticker.setInfo(info)
        }
    }
}
