package com.vk.stories.editor.multi

import android.graphics.Bitmap
import com.vk.cameraui.entities.StoryRawEntry
import com.vk.stories.OverlayData
import com.vk.stories.StoryRenderingLayer
import core.util.media.MediaUtils

/**
 * Cuts a story into the layers the encoder draws over its video, and makes the blurred bitmaps
 * shown behind and for it.
 */
interface LayersProvider {
    /** The story of several being edited. */
    fun getIndex(): Int

    fun setIndex(index: Int)

    /** The story's picture scaled to the ratio's size and blurred, kept on the entry. */
    fun getBackgroundBitmap(data: StoryRawEntry, ratio: Float, previewBitmap: Bitmap? = null): Bitmap?

    /** A small blurred picture of the story, kept on the entry. */
    fun getPreviewBitmap(data: StoryRawEntry, previewBitmap: Bitmap?): Bitmap?

    /** All the story's stickers and drawing rendered on a canvas of the size, with their tappable zones. */
    fun createOverlay(data: StoryRawEntry, targetSize: MediaUtils.Size?): OverlayData?

    /** The layers, the size they are drawn at and the story's ratio; none for a story of a background alone. */
    fun createLayers(data: StoryRawEntry, isVideo: Boolean, targetSize: MediaUtils.Size?): Triple<List<StoryRenderingLayer>, MediaUtils.Size, Float>?

    fun createLayersForSize(data: StoryRawEntry, publishSize: MediaUtils.Size?): Triple<List<StoryRenderingLayer>, MediaUtils.Size, Float>

    fun setVideoDelegate(delegate: CameraVideoDelegate)

    companion object {
        /** The blur's passes over a story-sized picture. */
        fun defaultValue() = 3
    }
}
