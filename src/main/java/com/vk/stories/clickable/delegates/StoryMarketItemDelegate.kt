/*
 * Lets the user pick a market item from a bottom-sheet picker and places it on the story as a
 * market sticker, or updates the sticker being edited. The picker callback acts on three cases. A
 * null good with no sticker reports a cancelled pick. Any non-null good goes to `applyGood`. A
 * null good while editing does nothing. `applyGood` closes the sheet and builds info from a `Good`
 * or `SnippetAttachment`. It then either adds a new sticker or replaces the info of the existing
 * one, and fades the panels in.
 */
package com.vk.stories.clickable.delegates

import android.app.Activity
import android.os.Handler
import com.dalsaza.lite.R
import com.vk.attachpicker.stickers.StickersDrawingViewGroup
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.dto.attachments.SnippetAttachment
import com.vk.dto.market.Good
import com.vk.log.L
import com.vk.market.picker.GoodsPickerHelper
import com.vk.stories.clickable.models.good.StoryMarketItemInfo
import com.vk.stories.clickable.stickers.StoryMarketItemSticker
import com.vk.stories.editor.base.BaseCameraEditorContract
import com.vk.stories.editor.base.BaseCameraEditorViewAnimationsDelegate

class StoryMarketItemDelegate(
        private val activity: Activity,
        private val stickersDrawingView: StickersDrawingViewGroup,
        private val animationsDelegate: BaseCameraEditorViewAnimationsDelegate,
        private val editor: BaseCameraEditorContract.CameraEditorActions) {

    private var bottomSheet: ModalBottomSheet? = null
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this delegate.
     */
    private val handler: Handler = Handler()

    fun openDialog(sticker: StoryMarketItemSticker?){
        bottomSheet = GoodsPickerHelper.showPicker(activity, { good ->
            if (good == null && sticker == null) {
                editor.onGoodPickCancelled()
            } else if (good != null) {
                applyGood(sticker, good)
            }
        }, { GoodsPickerHelper.openMarket(activity) }, false, R.string.story_market_picker_title)

        // Runs 700 ms after the picker is requested, whether or not a good has been chosen by
        // then.
        handler.postDelayed({
            animationsDelegate.hideStickersAndShowPanels()
        }, 700)
    }

    private fun applyGood(sticker:StoryMarketItemSticker?, good:Any?){
        // The sheet is closed and forgotten before the type check, so it closes even when the good
        // type is unsupported.
        bottomSheet?.dismiss()
        bottomSheet = null
        val info = when {
            good is Good -> StoryMarketItemInfo.of(good)
            good is SnippetAttachment -> StoryMarketItemInfo.of(good)
            else -> null
        }
        info?.let {
            // An existing sticker is reused in place; only the null case creates and adds a new
            // one.
            val resultSticker = sticker ?: StoryMarketItemSticker(it)
            if (sticker == null) {
                stickersDrawingView.addSticker(resultSticker)
            } else {
                sticker.info = it
                stickersDrawingView.invalidate()
            }
            editor.onStickersChanged(false)
        } ?: L.error("Not support good type ${good}")

        // Runs on both the supported and the unsupported path.
        animationsDelegate.fadeInAllPanels()
    }
}
