/*
 * Builds encoder parameters for a story entry whose stickers include a video sticker, and caches
 * preview frames for raw video clips. buildEncoderParameters takes the first IVideoSticker, asks
 * the LayersProvider for rendering layers at the default size, and combines the sticker's video
 * file, an affine placement matrix, the layer ids and the preview size into
 * CameraVideoEncoder.Parameters. buildStoryMedia runs it in edit mode and adds trim bounds,
 * overlay and clickable stickers before wrapping everything in StoryMediaData. saveVideo runs it
 * without pre-rendered layers and hands it to StoriesProcessor.encodeVideo. getVideoBitmap fills
 * the frame and preview bitmaps on the video data once and then returns the cached preview.
 */
package com.vk.stories.editor.multi

import android.graphics.Bitmap
import android.graphics.Matrix

import core.util.media.MediaUtils

import com.vk.attachpicker.stickers.IVideoSticker
import com.vk.attachpicker.stickers.StickerUtils
import com.vk.cameraui.entities.StoryMediaData
import com.vk.cameraui.entities.StoryRawEntry
import com.vk.cameraui.entities.StoryRawVideoData
import com.vk.core.util.BitmapUtils
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.log.L
import com.vk.stories.StoriesController
import com.vk.stories.StoriesProcessor
import com.vk.stories.editor.video.VideoCameraEditorContract
import com.vk.stories.editor.base.CameraEditorProgressDialogListener
import com.vk.stories.util.CameraVideoEncoder

import kotlin.math.roundToInt

class CameraVideoDelegate(private val editorContract: VideoCameraEditorContract,
                          private val layersProvider: LayersProvider) {

    /**
     * Computes the sticker's video matrix with centerInside enabled, then edits its raw nine
     * values in place.
     */
    private fun buildStickerMatrix(sticker: IVideoSticker, size: MediaUtils.Size) : Matrix {
        val matrix = computeStickerMatrix(sticker, size, true)
        val values = FloatArray(9)
        matrix.getValues(values)
        // The perspective slot MPERSP_0 is reset to zero after the matrix is computed, so the
        // transform stays affine.
        values[Matrix.MPERSP_0] = 0f
        matrix.setValues(values)
        return matrix
    }

    /**
     * Falls back to an identity Matrix when there is no sticker or the sticker returns no video
     * matrix, so callers always get a usable transform.
     */
    private fun computeStickerMatrix(sticker: IVideoSticker?, size: MediaUtils.Size, centerInside: Boolean) : Matrix {
        return if(sticker != null) {
            sticker.getVideoMatrix(size, editorContract.layoutWidth, editorContract.layoutHeight, centerInside) ?: Matrix()
        } else {
            Matrix()
        }
    }

    /**
     * Returns null in three cases: no IVideoSticker among the stickers, createLayers returns null
     * (the editor is in background-only mode), or the sticker has no videoData. In edit mode the
     * layers are first rendered to a file that becomes the encoder input.
     */
    private fun buildEncoderParameters(data: StoryRawEntry,
                                       editMode: Boolean) : CameraVideoEncoder.Parameters? {
        val sticker = data.stickersState.stickers
            .firstOrNull { it is IVideoSticker } as? IVideoSticker ?: return null
        val defaultSize = StoriesProcessor.getDefaultSize()
        val layers = layersProvider.createLayers(data, false, defaultSize) ?: return null
        val (renderingLayers, renderSize, ratio) = layers
        val matrix = buildStickerMatrix(sticker, defaultSize)
        val size = StoriesProcessor.getPreviewSize(ratio)
        val videoData = sticker.videoData ?: return null
        val layerIds = renderingLayers.map { StoriesController.getInstance().getLayerId(it) }.toIntArray()
        val previewSize = StoriesProcessor.getPreviewSize(ratio)
        // The encoder's flip flag is the negation of the stickers' isFlipped state.
        val isFrontCamera = !data.stickersState.isFlipped
        val parameters = CameraVideoEncoder.Parameters(videoData.videoFile)
            .setMuted(videoData.isMuted)
            .setFlipped(isFrontCamera)
            .setSize(previewSize.width, previewSize.height)
            .setMatrix(matrix)
            .setLayerIds(layerIds)
        // The radius is scaled from the sticker's original width to the preview width. For
        // example, radius 40 on a sticker 400 px wide with a preview 720 px wide gives 72.
        if(sticker.getVideoRadius() > 0) {
            parameters.setRadius((sticker.getVideoRadius() / sticker.originalWidth.toFloat() * size.width).roundToInt())
        }
        if(editMode) {
            val outputFile = StoriesProcessor.renderLayers(renderingLayers, renderSize, false)
            parameters.inputFile(outputFile)
        }
        return parameters
    }

    /**
     * Synchronized so that concurrent callers do not both decode the frame. The frame at startMs
     * is scaled to fit the story ratio and mirrored when isMirrored is set. If no frame can be
     * read, previewBitmap stays null and the next call tries again.
     */
    @Synchronized
    fun getVideoBitmap(data: StoryRawVideoData) : Bitmap? {
        if (data.previewBitmap == null) {
            val mirrored = data.isMirrored
            val phrasePath = data.videoFile.path
            StickerUtils.getVideoFrame(phrasePath, data.startMs)?.let { bitmap ->
                val fittedSize = StoriesProcessor.getFittedSize(StoriesProcessor.getStoryRatio(), bitmap.width, bitmap.height)
                data.frameBitmap = bitmap
                data.previewBitmap = BitmapUtils.scaleWithFlip(bitmap, fittedSize.width, fittedSize.height, mirrored)
            }
        }
        return data.previewBitmap
    }

    fun getPublishSize(ratio: Float) = StoriesProcessor.getPreviewSize(ratio)

    /**
     * Returns null whenever buildEncoderParameters does. Without videoData, both trim bounds
     * become 0.
     */
    fun buildStoryMedia(data: StoryRawEntry, parameters: StoryUploadParams) : StoryMediaData? {
        val videoData = data.videoData
        buildEncoderParameters(data, true)?.let { p ->
            p.setStartMs(videoData?.startMs ?: 0)
            p.setEndMs(videoData?.endMs ?: 0)
            data.overlay?.let { overlay ->
                val file = overlay.file
                // An overlay with no file is skipped. An overlay with a file is placed at its
                // translation and forces a rendering pass.
                if(file != null) {
                    p.setOverlay(file, overlay.translationX, overlay.translationY)
                    p.markRenderingRequired()
                }
            }
            val defaultSize = StoriesProcessor.getDefaultSize()
            // createOverlay returns null in background-only mode, so the upload params then
            // receive null clickable stickers.
            val overlayData = layersProvider.createOverlay(data, defaultSize)
            parameters.setClickableStickers(overlayData?.clickableStickers)
            return StoryMediaData.create(p, parameters)
        }
        return null
    }

    fun saveVideo(data : StoryRawEntry, callbackStub: CameraVideoEncoder.CallbackStub? = null) {
        // Guards against entries that are not video: it logs the error and returns without
        // encoding.
        if(!data.stickersState.isVideo) {
            L.error("MultiStory", "Something is wrong! Trying to call saveVideo on wrong currentStory")
            return
        }
        val p = buildEncoderParameters(data, false) ?: return
        // Without a caller-supplied callback, progress is reported through a progress dialog on
        // the editor's context.
        StoriesProcessor.encodeVideo(p, callbackStub ?: CameraEditorProgressDialogListener(editorContract.context, true))
    }
}
