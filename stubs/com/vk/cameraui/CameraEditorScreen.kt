/*
 * Fills the fragment's arguments with new image and video file paths only on first creation, so
 * after recreation the photo and video getters read the same paths the camera app wrote to; a
 * zero-length file counts as nothing captured. Results with request code 50 go to the editor's
 * poll delegate, codes other than TAKE_PHOTO go to its photo-sticker delegate, and a TAKE_PHOTO
 * result prefers the photo over the video. Each openContent drops the previous editor view and
 * posts the question sticker, so it is added after the new editor is attached.
 */
package com.vk.cameraui

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import base.core.util.files.FileUtils
import com.vk.attachpicker.stickers.ISticker
import com.vk.cameraui.entities.StoryMultiData
import com.dalsaza.lite.R
import com.vk.core.util.ToastUtils
import com.vk.navigation.ActivityResulter
import com.vk.navigation.Navigator
import com.vk.navigation.ResulterProvider
import com.vk.stories.editor.base.BaseCameraEditorContract
import com.vk.stories.editor.base.BaseCameraEditorPresenter
import com.vk.stories.editor.base.BaseCameraEditorView
import com.vk.stories.editor.base.CameraEditorContainer
import com.vk.stories.editor.base.StoryEditorState
import com.vk.stories.clickable.models.StoryQuestionInfo
import com.vk.stories.clickable.stickers.StoryQuestionAndAnswerSticker
import com.vk.dto.user.UserProfile
import java.io.File

/**
 * Stand-in for the story camera's screen (the camera module is not in this project): it asks a
 * camera app of the device for a photo or a video and opens the story editor with it, as the camera
 * screen does. It is the editor's container; with no camera preview of its own, its animators are empty. Opened to
 * answer a question, the editor starts with the question's sticker.
 */
class CameraEditorScreen : Fragment(), CameraEditorContainer, ActivityResulter {
    private lateinit var root: FrameLayout
    private var editor: BaseCameraEditorView? = null

    private val photo: File
        get() = File(requireArguments().getString(PHOTO) ?: FileUtils.createImageFile().path)

    private val video: File
        get() = File(requireArguments().getString(VIDEO) ?: FileUtils.createVideoFile().path)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val file = FileUtils.createImageFile().also(FileUtils::prepareFile)
        val videoFile = FileUtils.createVideoFile().also(FileUtils::prepareFile)
        requireArguments().putString(PHOTO, file.path)
        requireArguments().putString(VIDEO, videoFile.path)
        val capture = Intent.createChooser(captureInto(MediaStore.ACTION_IMAGE_CAPTURE, file), null)
            .putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(captureInto(MediaStore.ACTION_VIDEO_CAPTURE, videoFile)))
        try {
            startActivityForResult(capture, TAKE_PHOTO)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast(R.string.voip_no_camera)
            activity?.finish()
        }
    }

    private fun captureInto(action: String, file: File) = Intent(action)
        .putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.toUri(file))
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        (context as? ResulterProvider)?.addResulter(this)
    }

    override fun onDetach() {
        (activity as? ResulterProvider)?.removeResulter(this)
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { setBackgroundColor(Color.BLACK) }.also { root = it }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 50: the poll editor's background photo.
        if (requestCode == 50) return editor?.pollStickerDelegate?.onActivityResult(requestCode, resultCode, data) ?: Unit
        if (requestCode != TAKE_PHOTO) return editor?.photoStickerDelegate?.onActivityResult(requestCode, resultCode, data) ?: Unit
        if (resultCode == Activity.RESULT_OK && photo.length() > 0) {
            openContent(StoryMultiData(photo), BaseCameraEditorContract.ContentType.PHOTO, true)
        } else if (resultCode == Activity.RESULT_OK && video.length() > 0) {
            openContent(StoryMultiData(video), BaseCameraEditorContract.ContentType.VIDEO, true)
        } else {
            activity?.finish()
        }
    }

    override fun openContent(multiData: StoryMultiData, contentType: BaseCameraEditorContract.ContentType, showAnim: Boolean) {
        root.removeAllViews()
        editor = BaseCameraEditorView(requireContext(), BaseCameraEditorPresenter(this, multiData, contentType)).also(root::addView)
        val args = requireArguments()
        args.getString(QUESTION)?.let { question ->
            root.post { addSticker(StoryQuestionAndAnswerSticker(question, "", args.getParcelable(AUTHOR), StoryQuestionInfo.defaultColor)) }
        }
    }

    override fun addSticker(sticker: ISticker) {
        editor?.stickersDrawingView?.addSticker(sticker)
    }

    override fun restoreState(editorState: StoryEditorState) = editorState.stickers.forEach(::addSticker)

    override fun dismissEditor() {
        activity?.finish()
    }

    override fun resetEditor() {
        root.removeAllViews()
        editor = null
    }

    override fun setBottomOffset(bottomOffset: Float) {
        root.setPadding(0, 0, 0, bottomOffset.toInt())
    }

    override fun setTouchesEnabled(enabled: Boolean) {
        editor?.isEnabled = enabled
    }

    override fun createFadeOutAnimator() = AnimatorSet()

    override fun createHideAnimator(translation: Float, duration: Long, interpolator: TimeInterpolator) = AnimatorSet()

    override fun createShowAnimator(translation: Float, duration: Long, interpolator: TimeInterpolator) = AnimatorSet()

    override fun createFadeInAnimator() = AnimatorSet()

    class Builder : Navigator(CameraEditorScreen::class.java) {
        /** The editor starts with the question's sticker, to answer it. */
        fun setQuestion(question: String, author: UserProfile?) = apply {
            args.putString(QUESTION, question)
            args.putParcelable(AUTHOR, author)
        }
    }

    companion object {
        private const val PHOTO = "photo"
        private const val VIDEO = "video"
        private const val QUESTION = "question"
        private const val AUTHOR = "author"
        private const val TAKE_PHOTO = 1
    }
}
