/*
 * Builds the rendering layers, blurred backgrounds and small previews for a story entry, caching
 * the bitmaps on the entry itself. resolveBitmap takes the photo bitmap or the video cover and
 * falls back to a frame from the CameraVideoDelegate, so setVideoDelegate must be called before a
 * video without a cover is resolved. getBackgroundBitmap and getPreviewBitmap blur the source once
 * and store the result on the entry. createLayers splits the sticker list into layers at each
 * VideoViewSticker, while createLayersForSize stacks the background under all stickers.
 * currentIndex is only stored and returned.
 */
package com.vk.stories.editor.multi

import android.graphics.Bitmap

import core.util.media.MediaUtils

import com.facebook.imagepipeline.nativecode.NativeBlurFilter
import com.vk.attachpicker.drawing.DrawingState
import com.vk.attachpicker.stickers.BackgroundBitmapSticker
import com.vk.attachpicker.stickers.ISticker
import com.vk.attachpicker.stickers.StickersState
import com.vk.attachpicker.stickers.TwoLayerRenderingSticker
import com.vk.attachpicker.stickers.VideoViewSticker
import com.vk.cameraui.entities.StoryRawEntry
import com.vk.core.util.BitmapUtils
import com.vk.imageloader.ImageScreenSize
import com.vk.log.L
import com.vk.stories.OverlayData
import com.vk.stories.StoriesProcessor
import com.vk.stories.StoryRenderingLayer
import com.vk.stories.editor.base.BaseCameraEditorContract

import kotlin.math.roundToInt

class LayersProviderImpl(private val storySizes: BaseCameraEditorContract.CameraEditorActions,
                         private val editor: BaseCameraEditorContract.EditorView) : LayersProvider {

    private var currentIndex: Int = 0
    /**
     * lateinit: reading it before setVideoDelegate throws UninitializedPropertyAccessException.
     */
    private lateinit var videoDelegate: CameraVideoDelegate

    /**
     * Scales to the target size, then box-blurs the scaled copy in place with radius 1 for the
     * given number of iterations.
     */
    private fun blurBitmap(source: Bitmap, width: Int, height: Int, iterations: Int) : Bitmap {
        val bitmap = BitmapUtils.scale(source, width, height)
        NativeBlurFilter.iterativeBoxBlur(bitmap, 1, iterations)
        return bitmap
    }

    private fun resolveBitmap(data: StoryRawEntry) : Bitmap? {
        return (if(data.isPhoto) {
            data.photoData?.bitmap
        } else {
            data.videoData?.coverBitmap ?: data.videoData?.let { videoDelegate.getVideoBitmap(it) }
        }).right()
    }

    /**
     * A null value, or a Bitmap with zero width or height, is logged and turned into null. Any
     * other non-null value passes through unchanged.
     */
    private fun <T> T?.right() : T? {
        if(this == null || (this is Bitmap && (width == 0 || height == 0))) {
            L.error("MultiStory", "Error! Bitmap preview = null or broken")
            return null
        } else {
            return this
        }
    }

    /**
     * A null size, or one wider than 720 px, is replaced by the default size. For example, 1080 px
     * wide falls back to the default, while 720 px is kept.
     */
    private fun limitSize(size: MediaUtils.Size?) : MediaUtils.Size {
        return if(size == null || size.width > 720) {
            StoriesProcessor.getDefaultSize()
        } else {
            size
        }
    }

    private fun createBackgroundSticker(data: StoryRawEntry, size: MediaUtils.Size) : BackgroundBitmapSticker {
        // The background comes from the entry's cache or is blurred now. If no scaled bitmap
        // results, a blank ARGB_8888 bitmap of the target size is used, so the layer is never
        // missing.
        val backgroundBitmap = data.backgroundBitmap ?: getBackgroundBitmap(data, size.ratio)
        val croppedBitmap = BitmapUtils.scale(backgroundBitmap, size.width, size.height)
            ?: Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        return BackgroundBitmapSticker(croppedBitmap)
    }

    private fun resolveLayerSize(data: StoryRawEntry, defaultSize: MediaUtils.Size) : MediaUtils.Size {
        // Entries at original size or custom size use the given default size; all others use the
        // editor's story size for the current story ratio.
        return if(!data.isOriginalSize) {
            if(data.isCustomSize) defaultSize else storySizes.getStorySize(StoriesProcessor.getStoryRatio())
        } else {
            defaultSize
        }
    }

    override fun getIndex() = currentIndex

    override fun getBackgroundBitmap(data: StoryRawEntry,
                                     ratio: Float,
                                     previewBitmap: Bitmap?) : Bitmap?  {
        if(data.backgroundBitmap == null) {
            val bitmap = previewBitmap ?: resolveBitmap(data) ?: return null
            val size = StoriesProcessor.getPreviewSize(ratio)
            val default = LayersProvider.defaultValue()
            val thumbnail = data.previewBitmap
            // The iteration count scales with the ratio of preview width to thumbnail width. With
            // a thumbnail 200 px wide and a preview 800 px wide, it is four times the default
            // value.
            val blurIterations =
                if(thumbnail != null) (default.toFloat() / thumbnail.width * size.width).roundToInt() else default
            data.backgroundBitmap = blurBitmap(bitmap, size.width, size.height, blurIterations)
        }
        return data.backgroundBitmap
    }

    /**
     * Width is fixed at ImageScreenSize.SMALL pixels and height keeps the source aspect. For
     * example, with a width of 270, a 1080x1920 source gives 1920 / (1080 / 270) = 480. The same
     * instance is stored as sourcePreviewBitmap.
     */
    override fun getPreviewBitmap(data: StoryRawEntry, previewBitmap: Bitmap?): Bitmap? {
        if(data.previewBitmap == null) {
            val bitmap = previewBitmap ?: resolveBitmap(data) ?: return null
            val previewWidth = ImageScreenSize.SMALL.pixels()
            val value = previewWidth * 1f
            val previewHeight = (bitmap.height * 1f / (bitmap.width * 1f / value)).roundToInt()
            data.previewBitmap = blurBitmap(bitmap, previewWidth, previewHeight, LayersProvider.defaultValue())
            data.sourcePreviewBitmap = data.previewBitmap
        }
        return data.previewBitmap
    }

    override fun createOverlay(data: StoryRawEntry,
                               targetSize: MediaUtils.Size?): OverlayData? {
        if(editor.isBackgroundOnly()) return null
        // A null or empty target size falls back to the story size for the current story ratio.
        val size = targetSize?.let { if(targetSize.isEmpty) storySizes.getStorySize(StoriesProcessor.getStoryRatio()) else targetSize } ?: storySizes.getStorySize(StoriesProcessor.getStoryRatio())
        val layer = StoryRenderingLayer(data, editor.getAnimationStickerManager(), size)
        return layer.getOverlay(-1)
    }

    override fun createLayers(data: StoryRawEntry,
                              isVideo: Boolean,
                              targetSize: MediaUtils.Size?): Triple<List<StoryRenderingLayer>, MediaUtils.Size, Float>? {
        // Returns null in background-only mode; buildEncoderParameters then gives up.
        if(editor.isBackgroundOnly()) return null
        val defaultSize = limitSize(targetSize)
        val size = resolveLayerSize(data, defaultSize)
        // Set when any sticker has a fixed aspect ratio. The returned ratio is then the layer
        // size's own ratio instead of the story ratio.
        var keepStickers = false
        return Triple(arrayListOf<StoryRenderingLayer>().apply {
            var videoLayerAdded = false
            val stickers = ArrayList(data.stickersState.stickers)
            val layersList = ArrayList<ISticker>()
            val backgroundSticker = createBackgroundSticker(data, size)
            // For video, the background gets its own first layer. Otherwise it is prepended to the
            // stickers so it lands in the first group.
            if(isVideo) {
                add(StoryRenderingLayer(StickersState(listOf(backgroundSticker)), DrawingState.EMPTY, editor.getAnimationStickerManager(), size))
            } else {
                stickers.add(0, backgroundSticker)
            }
            // Stickers accumulate in layersList. Each VideoViewSticker closes the current group,
            // itself included, into a new layer.
            stickers.forEach {
                layersList.add(it)
                if(it.isAspectRatioFixed) keepStickers = true
                val isTwoLayeredSticker = it is TwoLayerRenderingSticker
                // The original two-layer sticker draws only its bottom layer. A copy with the top
                // layer enabled is carried into the next group, so the top part renders above the
                // video that closed the group.
                if(isTwoLayeredSticker) {
                    (it as TwoLayerRenderingSticker).setDrawTopLayer(false)
                }
                if(it is VideoViewSticker) {
                    // the drawing goes into the first layer whose video sticker has layer type 2 or higher
                    val videoLayerState = if(it.getStickerLayerType() >= 2 && !videoLayerAdded) {
                        videoLayerAdded = true
                        data.drawingState
                    } else {
                        DrawingState.EMPTY
                    }
                    add(StoryRenderingLayer(StickersState(layersList), videoLayerState, editor.getAnimationStickerManager(), size))
                    layersList.clear()
                }
                if(isTwoLayeredSticker){
                    val stickerCopy = it.copy() as TwoLayerRenderingSticker
                    stickerCopy.setDrawTopLayer(true)
                    layersList.add(stickerCopy)
                }
            }
            // Builds the trailing layer from the stickers left after the last video sticker, plus
            // the entry's drawing if no video layer took it. If both are absent, no layer is
            // added.
            val stickerLayerState = if(layersList.isEmpty()) null else StickersState(layersList)
            val drawingLayerState = if(videoLayerAdded) null else data.drawingState
            if(stickerLayerState != null || drawingLayerState != null) {
                add(StoryRenderingLayer(stickerLayerState ?: StickersState.EMPTY, drawingLayerState ?: DrawingState.EMPTY, editor.getAnimationStickerManager(), size))
            }
        }, size, if(keepStickers) size.ratio else StoriesProcessor.getStoryRatio())
    }

    override fun setIndex(index: Int) {
        currentIndex = index
    }

    override fun setVideoDelegate(delegate: CameraVideoDelegate) {
        videoDelegate = delegate
    }

    /**
     * Used for publishing: the size is not capped at 720 px and the stickers are not split. Only a
     * background layer and one layer with all stickers and the drawing are built, and the ratio is
     * always the target size's ratio.
     */
    override fun createLayersForSize(data: StoryRawEntry, publishSize: MediaUtils.Size?): Triple<List<StoryRenderingLayer>, MediaUtils.Size, Float> {
        val targetSize = publishSize?.let { if(publishSize.isEmpty) storySizes.getStorySize(StoriesProcessor.getStoryRatio()) else publishSize } ?: storySizes.getStorySize(StoriesProcessor.getStoryRatio())
        val background = StoryRenderingLayer(StickersState(createBackgroundSticker(data, targetSize)), DrawingState.EMPTY, editor.getAnimationStickerManager(), targetSize)
        return if(editor.isBackgroundOnly()) Triple(listOf(background), targetSize, targetSize.ratio) else
            Triple(
                listOf(background,
                    StoryRenderingLayer(data.stickersState, data.drawingState, editor.getAnimationStickerManager(), targetSize)
                ),
                targetSize,
                targetSize.ratio
            )
    }
}
