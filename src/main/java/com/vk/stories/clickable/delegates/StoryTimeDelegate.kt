/*
 * Adds time stickers to the story canvas and cycles their style. addTimeSticker places a
 * StoryTimerSticker, at the bottom for the "date" style and centered otherwise, then fades the
 * panels back in; updateTimeSticker moves a sticker to the next style in a fixed circular list and
 * redraws.
 */
package com.vk.stories.clickable.delegates

import android.view.ViewGroup
import com.vk.attachpicker.stickers.StickersDrawingViewGroup
import com.vk.stories.clickable.getBottomArranger
import com.vk.stories.clickable.getCenterArranger
import com.vk.stories.clickable.models.time.TimeStickerInfo
import com.vk.stories.clickable.stickers.StoryTimerSticker
import com.vk.stories.editor.base.BaseCameraEditorViewAnimationsDelegate

/*
 * Класс для работы со стикерами времени
 */
class StoryTimeDelegate(
    private val stickersDrawingViewGroup: StickersDrawingViewGroup,
    private val animationsDelegate: BaseCameraEditorViewAnimationsDelegate
) {
    /**
     * List order defines the style cycle, and the last entry wraps back to the first.
     */
    private val timeOptions = listOf("black", "green", "white", "text", "date")

    /*
     * Динамически меняет стиль стикера
     */
    fun updateTimeSticker(sticker: StoryTimerSticker) {
        // A style missing from the list gives null and leaves the sticker unchanged.
        val nextStyle = nextTimeOption(sticker.getTimeStickerInfo().style) ?: return
        sticker.updateInfo(sticker.getTimeStickerInfo().copy(style = nextStyle))
        (stickersDrawingViewGroup as ViewGroup).invalidate()
    }

    /*
     * Метод добавления стикера времени
     */
    fun addTimeSticker(info: TimeStickerInfo?) {
        val it = info ?: return

        val sticker = StoryTimerSticker(it)
        // Exact string comparison, so only the "date" style gets the bottom placement.
        val useDateFunArranger = it.style == "date"
        val arranger = if (useDateFunArranger) getBottomArranger() else getCenterArranger()
        stickersDrawingViewGroup.addStickerWithArranger(sticker, arranger)

        animationsDelegate.fadeInAllPanels()
    }

    private fun nextTimeOption(s: String): String? {
        val current = timeOptions.indexOf(s)
        if (current < 0) {
            return null
        }

        // For example "text" at index 3 becomes "date" at 4, and "date" gives (4 + 1) % 5 = 0,
        // which is "black".
        return timeOptions[(current + 1) % timeOptions.size]
    }
}
