package com.vk.stories.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.vk.attachpicker.stickers.StickersDrawingViewGroup
import com.vk.cameraui.CameraEditorScreen
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.stories.clickable.models.time.StoryTimeHolder
import com.vk.stories.clickable.models.time.TimeStickerInfo
import com.vk.stories.clickable.stickers.StoryTimerSticker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoryEditorTest {
    /** Opens the camera, hands it a photo as the device's camera app would, and returns the editor's sticker canvas. */
    private fun openEditor(): StickersDrawingViewGroup {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, CameraEditorScreen.Builder().createIntent(app)).setup().get()
        val capture = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        File(app.filesDir, "media").listFiles()!!.single().outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        screen.window.decorView.layOut()
        return screen.findViewById(R.id.editor_stickers)
    }

    private fun StickersDrawingViewGroup.tap(sticker: StoryTimerSticker) {
        val x = sticker.fillPoints.map { it.x }.average().toFloat()
        val y = sticker.fillPoints.map { it.y }.average().toFloat()
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun theCameraPhotoOpensTheEditorWhereATimeStickerStepsThroughItsStylesWhenTapped() {
        val canvas = openEditor()
        canvas.rootView.click(RuntimeEnvironment.getApplication().getString(R.string.story_sticker_time))
        shadowOf(Looper.getMainLooper()).idle()
        val sticker = canvas.stickers.single() as StoryTimerSticker
        // A photo just taken with the camera shows its time on a black plate, in the canvas' middle.
        assertEquals("black", sticker.getTimeStickerInfo().style)
        assertEquals(1080 / 2f, sticker.fillPoints.map { it.x }.average().toFloat(), 1f)
        val styles = (1..5).map { canvas.tap(sticker); sticker.getTimeStickerInfo().style }
        assertEquals(listOf("green", "white", "text", "date", "black"), styles)
        // A photo older than a day, not from the camera, shows its date.
        val old = StoryTimeHolder.create(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
        assertEquals("date", TimeStickerInfo(false, old).style)
    }
}
