/*
 * Opens a bottom-sheet poll editor over the story editor and turns its result into a poll sticker.
 * openPollEditor builds a PollEditorScreen, empty for a new poll or prefilled from an existing
 * sticker's poll, and hosts it in a ModalBottomSheet whose done icon submits the screen and whose
 * dismissal ends edit mode and notifies the editor contract. When the screen reports a created
 * poll, a photo background is decoded and blurred, then either a new sticker replaces any existing
 * poll sticker or the edited sticker receives new params. The activity and the screen are held
 * only through weak references, and onActivityResult forwards picker results to the open screen.
 */
package com.vk.stories.clickable.delegates

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import base.core.util.files.FileUtils
import com.vk.attachpicker.PhotoVideoAttachActivity
import com.vk.attachpicker.stickers.StickersDrawingViewGroup
import com.vk.bridges.AuthBridge
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.dialogs.bottomsheet.RatioContentSnapStrategy
import com.vk.core.util.BitmapUtils
import com.vk.core.util.Exif
import com.vk.core.util.ResUtils
import com.vk.core.util.toRef
import com.vk.dto.polls.PhotoPoll
import com.vk.dto.polls.Poll
import com.vk.dto.stories.model.StickerType
import com.vk.poll.fragments.PollEditorScreen
import com.vk.stat.scheme.SchemeStat
import com.vk.stories.clickable.models.StoryPollTypeParams
import com.vk.stories.clickable.stickers.StoryPollSticker
import com.vk.stories.editor.base.BaseCameraEditorContract
import com.vk.stories.editor.base.BaseCameraEditorViewAnimationsDelegate
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.PollAttachment
import com.dalsaza.lite.auth.VKAccountManager
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class StoryPollDelegate(
    activity: Activity,
    private val editorContract: BaseCameraEditorContract.CameraEditorActions,
    private val stickersDrawingViewGroup: StickersDrawingViewGroup,
    private val animationsDelegate: BaseCameraEditorViewAnimationsDelegate
) {
    /**
     * Weak reference, so the delegate does not keep the activity alive; once it is cleared
     * openPollEditor returns without doing anything.
     */
    private val activityRef = activity.toRef()
    /**
     * Set at the end of openPollEditor; results reach the screen only while it is still strongly
     * held elsewhere.
     */
    private var editorScreenRef: WeakReference<PollEditorScreen>? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every request code is forwarded unfiltered, including the photo-pick request started
        // from setOnPickPhotoClick; nothing happens if no editor was opened.
        editorScreenRef?.get()?.onActivityResult(requestCode, resultCode, data)
    }

    fun openPollEditor(sticker: StoryPollSticker?) {
        // Closed polls and polls owned by another user cannot be edited; with a null sticker (a
        // new poll) both safe-call chains yield null, which is not true, so creation goes ahead.
        if (sticker?.params?.poll?.isClosed == true) return
        if (sticker?.params?.poll?.let { it.ownerId != AuthBridge.getInstance().getUserId() } == true) return
        val activity = activityRef.get() ?: return
        sticker?.setInEditMode(true)
        animationsDelegate.onStickerEditorOpened()
        (stickersDrawingViewGroup as ViewGroup).invalidate()

        // Captured by the dismiss listener and set by the created callback, so dismissing after
        // creating a new poll reports true.
        var isPollCreated = false
        // The same drawable instance is handed to the sheet and later mutated in place by the
        // validity callback.
        val drawableDone = ResUtils.drawable(R.drawable.ic_done_outline_28)
        drawableDone.setTint(ResUtils.color(R.color.ios_tint))

        val poll = sticker?.params?.poll
        val mode = SchemeStat.EventScreen.STORY.name
        // startTime is one day plus five minutes in seconds: 86400 + 300 = 86700.
        val screen = PollEditorScreen(VKAccountManager.getCurrent().uid, mode,
            poll?.let { PollAttachment(it) }, isStory = true,
            startTime = TimeUnit.DAYS.toSeconds(1) + TimeUnit.MINUTES.toSeconds(5))
        val editorView = screen.createView(LayoutInflater.from(activity), null)
        // onOpen here is paired with onClose in the dismiss listener.
        screen.onOpen()

        // The sheet is not cancelable, so it closes through explicit dismissal such as the one in
        // the created callback.
        val bottomSheet = ModalBottomSheet.Builder(activity)
            .setThemeAttr(R.attr.accent)
            .setEndIcon(drawableDone)
            .setCancelable(false)
            .setOnDismissListener {
                screen.onClose()
                sticker?.setInEditMode(false)
                // Passes true when an existing sticker was edited or a new poll was created, and
                // false only when a new-poll editor is closed without creating one.
                editorContract.onStickerEditorClosed(sticker != null || isPollCreated)
                (stickersDrawingViewGroup as ViewGroup).invalidate()
            }
            .setOnEndIconClickListener { screen.submit() }
            .setOnStartIconClick { screen.onBackClick() }
            .setTitle(R.string.sheet_subtitle_polls)
            .setContentView(editorView)
            .setContentSnapStrategy(RatioContentSnapStrategy(0.85f))
            .setAdjustResize(true)
            .show()
        screen.setOnValidityChanged { isValid ->
            with(drawableDone) {
                // The done icon is fully opaque when the input is valid and half transparent (128
                // of 255) otherwise.
                alpha = if (isValid) 255 else 128
                setTint(ResUtils.color(if (isValid) R.color.ios_keyboard else R.color.ios_tint))
            }
        }
        screen.setOnPickPhotoClick {
            val intent = Intent(activity, PhotoVideoAttachActivity::class.java).apply {
                putExtra("selection_limit", 1)
                putExtra("single_mode", true)
                putExtra("inner_camera_enabled", true)
            }
            // The result of this request goes back through the host to onActivityResult, which
            // passes it to the screen.
            activity.startActivityForResult(intent, 50)
        }
        screen.setOnPollCreated { pollAttachment, imagePath ->
            isPollCreated = true
            val poll = pollAttachment.poll
            // Runs synchronously before the params and the sticker are built from the same poll
            // object, whose background it updates.
            doLoadBacklground(poll, imagePath)
            val hint = StoryPollTypeParams(poll)
            if (sticker == null) {
                // новая добавляемая
                // нужно удалить старую
                val needDelete = stickersDrawingViewGroup.getStickers()
                    .find { it is StoryPollSticker }
                needDelete?.let { stickersDrawingViewGroup.removeSticker(it) }
                val newSticker = StoryPollSticker(hint)
                stickersDrawingViewGroup.addSticker(newSticker)
            } else {
                // The editing path updates the existing sticker in place instead of replacing it.
                editorContract.onStickerEdited(StickerType.POLL)
                sticker.updateParams(hint)
                (stickersDrawingViewGroup as ViewGroup).invalidate()
            }
            // Dismissing fires the dismiss listener, which closes the screen and notifies the
            // contract.
            bottomSheet.dismiss()
        }
        editorScreenRef = screen.toRef()
    }

    private fun doLoadBacklground(poll: Poll, imagePath: String?) {
        // Only photo backgrounds need bitmaps; other backgrounds are left untouched.
        if (poll.background !is PhotoPoll) return
        // A non-empty imagePath means a new cropped file to decode; otherwise the poll's current
        // bitmap is reused.
        val pollBackgroundIsCropped = imagePath != null && imagePath.isNotEmpty()
        try {
            var bmp = if (pollBackgroundIsCropped) {
                // Falls back to an empty path when the Uri cannot be resolved, so decoding yields
                // null and the method returns.
                val path = FileUtils.tryToGetRealPath(Uri.parse(imagePath)) ?: ""
                val rotation = Exif.getOrientation(File(path))
                val decoded = BitmapFactory.decodeFile(path)
                // Applies the EXIF rotation so the decoded bitmap is upright before blurring.
                if (rotation != 0) BitmapUtils.rotate(decoded, rotation, false) else decoded
            } else {
                (poll.background as PhotoPoll).bitmap
            } ?: return

            // The blurred copy matches the sticker width, with height at 0.576 of it: a width of
            // 500 gives 500 × 0.576 = 288.
            val w = StoryPollSticker.Companion.stickerWidth().toInt()
            val h = (w * 0.576f).roundToInt()
            val blurBmp = BitmapUtils.blurBitmap(bmp, w, h)
            val photoPoll = (poll.background as? PhotoPoll)
            // Both bitmaps are assigned only after blurring succeeds, so any failure caught below
            // leaves the background as it was.
            photoPoll?.bitmap = bmp
            photoPoll?.blurredBitmap = blurBmp
        } catch (ignored: Throwable) {}
    }


}
