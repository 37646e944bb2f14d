/*
 * Drives the code reader screen under Robolectric. read opens the screen, answers its picture
 * request with a PNG written to a temporary file, and returns the finished activity; the test then
 * checks that activity's result. A QR image that encodes a known text must come back as the
 * scanned code with RESULT_OK. A plain white picture must show a toast and give no code.
 */
package com.vk.stories

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.dalsaza.lite.FragmentWrapperActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.vk.stories.CameraFragment.Companion.scannedCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraFragmentTest {
    /** The code reader's screen hands the picture the user picks to the reader; its result comes back to the opener. */
    private fun read(picture: Bitmap): Activity {
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, CameraFragment.newNavigator().createIntent(RuntimeEnvironment.getApplication())).setup().get()
        // The screen asks for a picture as soon as it starts, and the pending request is needed to
        // match the answer to it.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The picture goes through a real file, because the answer carries only a Uri.
        val frame = File.createTempFile("frame", ".png")
        frame.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the request with the file's Uri as the picked content, and the reader then
        // decodes that file.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(frame)))
        // The reader closes itself whether or not it found a code, so both cases reach the result
        // checks.
        assertTrue(screen.isFinishing)
        return screen
    }

    @Test
    fun theCodeReaderReturnsThePickedPicturesCodeAndClosesWithoutOne() {
        val code = QRCodeWriter().encode("story 7", BarcodeFormat.QR_CODE, 300, 300)
        // Turns the ZXing bit matrix into ARGB pixels row by row: index it maps to column it % 300
        // and row it / 300, so index 301 is column 1 of row 1.
        val pixels = IntArray(300 * 300) { if (code[it % 300, it / 300]) Color.BLACK else Color.WHITE }
        val read = read(Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888))
        assertEquals(Activity.RESULT_OK, shadowOf(read).resultCode)
        assertEquals("story 7", shadowOf(read).resultIntent.scannedCode)
        // The plain white picture holds no code, so the reader shows its toast instead.
        val blank = read(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        assertEquals("No code in the picture", ShadowToast.getTextOfLatestToast())
        // The ?. lets the check pass whether the result intent is absent or only lacks a code.
        assertNull(shadowOf(blank).resultIntent?.scannedCode)
    }
}
