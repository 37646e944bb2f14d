package com.vk.cameraui.builder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.vk.navigation.ActivityLauncher
import com.dalsaza.lite.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.client.result.ResultParser
import com.google.zxing.common.HybridBinarizer
import com.vk.cameraui.CameraEditorScreen
import com.vk.cameraui.CameraUI
import com.vk.dto.stories.model.StoryEntryExtended
import com.vk.core.util.ToastUtils
import com.vk.qrcode.QRParser
import com.vk.qrcode.QRViewUtils

/**
 * Stand-in for the story camera (the camera module is not in this project): open() shows the
 * camera screen's stand-in, which takes a photo with a camera app of the device and opens the
 * story editor with it; a live broadcast's video goes to a camera app the user picks.
 * In QR mode its code reader's frame is an image the user picks: zxing reads the code in it, and
 * the code's sheet opens over the activity.
 */
class CameraBuilder(ref: String, private val entryPoint: String) {
    /** Whether the camera is to read QR codes. */
    var qrMode = false
        private set

    fun enableQrMode() = apply { qrMode = true }

    private var allowedStates = listOf(CameraUI.States.STORY)
    private var state = CameraUI.States.STORY

    fun setAllowedStates(states: List<CameraUI.States>) = apply { allowedStates = states }

    /** The state it opens in; a live broadcast records a video with the device's camera app. */
    fun setState(state: CameraUI.States) = apply { this.state = state }

    fun prepare() = this

    /** The story a reply answers and its track code: the stand-in's editor publishes no reply, so neither is kept. */
    fun setTrackCode(trackCode: String?) = this

    fun setReplyTo(story: StoryEntryExtended) = this

    /** The story camera's screen, for a result. */
    fun buildIntent(context: Context): Intent = CameraEditorScreen.Builder().createIntent(context)

    /** What a camera screen opens with (CameraFragment's arguments). */
    fun build() = CameraParams(qrMode, state)

    /** The story camera, for a result to the launcher's screen. */
    fun startForResult(launcher: ActivityLauncher, requestCode: Int) = launcher.startActivityForResult(CameraEditorScreen.Builder().createIntent(launcher.context), requestCode)

    fun open(context: Context) {
        if (qrMode && context is FragmentActivity) {
            context.supportFragmentManager.beginTransaction()
                .add(CodeReader().apply { arguments = Bundle().apply { putString(CodeReader.SOURCE, entryPoint) } }, null).commit()
            return
        }
        if (state == CameraUI.States.LIVE && state in allowedStates) {
            context.startActivity(Intent.createChooser(Intent(MediaStore.ACTION_VIDEO_CAPTURE), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            CameraEditorScreen.Builder().open(context)
        }
    }

    /** The QR mode's code reader: asks for the frame, reads it and shows what its code holds. */
    class CodeReader : Fragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState == null) startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_FRAME)
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val activity = requireActivity()
            requireFragmentManager().beginTransaction().remove(this).commit()
            val uri = data?.data?.takeIf { requestCode == PICK_FRAME && resultCode == Activity.RESULT_OK } ?: return
            val code = readCode(activity, uri) ?: return ToastUtils.showToast(R.string.qr_not_found)
            QRViewUtils.handle(activity, QRParser(ResultParser.parseResult(code), requireArguments().getString(SOURCE)))
        }

        companion object {
            const val SOURCE = "source"
            private const val PICK_FRAME = 1

            /** The code in the picture, or null when it has none (or is no picture). */
            fun readCode(context: Context, uri: Uri): Result? {
                val frame = context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) ?: return null
                val pixels = IntArray(frame.width * frame.height)
                frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
                return try {
                    MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, pixels))))
                } catch (e: NotFoundException) {
                    null
                }
            }
        }
    }
}
