/*
 * Lets the story editor turn a photo chosen in the attach picker into a sticker on the canvas.
 * openPhotoPicker launches the picker for a result and, 300 ms later, tells the editor contract
 * that the picker is open. The host passes results to onActivityResult, which takes the first
 * returned Uri and, if it is an image, starts loadBitmap. That call decodes the image on a
 * background scheduler and hands the bitmap to addSticker on the main thread, which adds a
 * default-styled StoryPhotoSticker. The pending load is kept in one Disposable that dispose
 * cancels.
 */
package com.vk.stories.clickable.delegates

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import base.core.util.files.FileUtils
import com.vk.attachpicker.PhotoVideoAttachActivity
import com.vk.attachpicker.stickers.StickersDrawingViewGroup
import com.vk.attachpicker.stickers.StoryPhotoSticker
import com.vk.core.concurrent.VkExecutors
import com.vk.imageloader.VKImageLoader
import com.vk.log.L
import com.vk.stories.clickable.models.photo.PhotoStickerStyle
import com.vk.stories.editor.base.BaseCameraEditorContract
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers

class StoryPhotoStickerDelegate(
    private val activity: Activity,
    private val editorContract: BaseCameraEditorContract.CameraEditorActions,
    private val stickersDrawingViewGroup: StickersDrawingViewGroup
) {
    /**
     * Bound to the main looper, so the delayed picker-opened callback runs on the UI thread
     * whichever thread calls openPhotoPicker.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the subscription from the latest loadBitmap call, and each call replaces it, so
     * dispose reaches only the most recent load.
     */
    private var disposable: Disposable? = null

    private fun loadBitmap(uri: Uri) {
        // Work is subscribed on the background scheduler but observed on the main thread, because
        // addSticker changes the view group; load errors go to ErrorLogger instead of crashing.
        disposable = VKImageLoader.getBitmap(uri)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(VkExecutors.backgroundScheduler())
            .subscribe(Consumer { addSticker(it) }, ErrorLogger.instance)
    }

    private fun addSticker(bitmap: Bitmap) {
        val sticker = StoryPhotoSticker(bitmap, PhotoStickerStyle.DEFAULT)
        stickersDrawingViewGroup.addSticker(sticker)
    }

    fun openPhotoPicker() {
        val intent = Intent(activity, PhotoVideoAttachActivity::class.java).apply {
            putExtra("media_type", 222)
            putExtra("camera_enabled", true)
            putExtra("long_previews", true)
            putExtra("short_divider", true)
            putExtra("prevent_styling_photo", false)
            putExtra("only_accept_for_stories", true)
            putExtra("single_mode", true)
        }

        // This request code must match the one checked in onActivityResult, or the result is
        // ignored.
        activity.startActivityForResult(intent, PHOTO_FOR_STICKER_REQUEST)
        // The contract callback is timed by this fixed delay, not by the picker actually
        // appearing.
        handler.postDelayed({
            editorContract.onPhotoPickerOpened()
        }, 300L)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            PHOTO_FOR_STICKER_REQUEST -> {
                // Only a non-OK result counts as cancellation; an OK result with no files or a
                // non-image file silently adds nothing.
                if (resultCode == Activity.RESULT_OK) {
                    val selectionData = data?.getBundleExtra("result_attachments")
                        ?.getParcelableArrayList<Uri>("result_files")
                    selectionData?.let {
                        // Only the first selected Uri is used; a missing bundle, a missing list or
                        // an empty list all fall through without effect.
                        it.firstOrNull()?.let { uri ->
                            if (FileUtils.isImageFile(uri.path)) {
                                loadBitmap(uri)
                            }
                        }
                    }
                } else {
                    editorContract.onPhotoPickerCancelled()
                }
            }
        }
    }

    fun dispose() {
        // Cancels a pending load so addSticker is not called after this; does nothing if no load
        // was started.
        disposable?.dispose()
    }

    /**
     * Single stateless logger shared by all loads; a null throwable is ignored.
     */
    private class ErrorLogger : Consumer<Throwable> {
        companion object {
            val instance = ErrorLogger()
        }

        override fun accept(err: Throwable?) {
            err?.run { L.logException(this) }
        }
    }

    companion object {
        /**
         * Any other request code passed to onActivityResult matches no branch and is dropped.
         */
        private const val PHOTO_FOR_STICKER_REQUEST = 1993
    }
}
