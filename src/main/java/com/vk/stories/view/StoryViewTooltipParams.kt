/*
 * Carries the text, anchor point, optional image and dismissal flags for a story tooltip.
 * Instances are built through Builder, which starts with offset 1, no image (mode 0) and all three
 * flags false. Both image setters store the size and set imageMode to the wide (2) or compact (1)
 * constant, so whichever is called last wins.
 */
package com.vk.stories.view

import com.vk.dto.common.ImageSize

class StoryViewTooltipParams(
    val text: String?,
    val x: Float,
    val y: Float,
    val imageSize: ImageSize?,
    val imageMode: Int,
    val offset: Int,
    val tapToDismiss: Boolean,
    val dismissible: Boolean,
    val cancelable: Boolean
) {

    /**
     * As a data class, its equality and hashCode cover only text, x and y, not the values set
     * later.
     */
    data class Builder(private val text: String?,
                  private val x: Float, private val y: Float) {

        private var offset = 1
        private var imageSize: ImageSize? = null
        private var imageMode: Int = 0
        private var cancelable = false
        private var dismissible = false
        private var tapToDismiss = false

        fun setOffset(offset: Int) = apply {
            this.offset = offset
        }

        fun setImageSizeWide(imageSize: ImageSize) = apply {
            this.imageSize = imageSize
            this.imageMode = STORY_VIEW_TOOLTIP_WIDE
        }

        fun setTapToDismiss(enabled: Boolean) = apply {
            this.tapToDismiss = enabled
        }

        fun setDismissible() = apply {
            this.dismissible = true
        }

        fun setImageSizeCompact(imageSize: ImageSize) = apply {
            this.imageSize = imageSize
            this.imageMode = STORY_VIEW_TOOLTIP_COMPACT
        }

        fun setCancelable() = apply {
            this.cancelable = true
        }

        /**
         * Same as calling setDismissible, setCancelable and setOffset(0) in that order; a later
         * setOffset call still overrides the offset.
         */
        fun applyCompactDefaults() = this
            .setDismissible()
            .setCancelable()
            .setOffset(0)

        fun build(): StoryViewTooltipParams = StoryViewTooltipParams(
                text, x, y,
                imageSize,
                imageMode,
                offset,
                tapToDismiss, dismissible, cancelable
        )
    }

    companion object {
        private const val STORY_VIEW_TOOLTIP_WIDE = 2
        private const val STORY_VIEW_TOOLTIP_COMPACT = 1
    }
}
