/*
 * Renders the QR codes of VkPayQRView and QRSharingView and decodes the shown bitmap with a ZXing
 * reader to check what each code holds. It then checks saving and sharing of the personal code.
 * Native graphics mode gives the bitmaps real pixels, which the decoding needs.
 */
package com.vk.qrcode

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyQRCodeViewsTest {
    /** What a reader reads from the image shown. */
    private fun ImageView.decoded(): String? {
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return null
        // Copies the pixels row by row with a stride of the bitmap width, which is the layout
        // RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // A drawable that is not a BitmapDrawable gives null, and an image with no readable code
        // makes decode throw.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun theViewShowsThePaymentCodeAndTheSwitchTheBigAmountOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = VkPayQRView(activity)
        activity.setContentView(view)
        // These are the id, phone and name the codes are made from.
        view.prepareQrCodes(1234567, "+79991112233", "Anna")
        val image = view.findViewById<ImageView>(R.id.iv_qr)
        // The two codes are made at once; until the regular one is there, the image has no bitmap.
        StandIns.await { (image.drawable as? BitmapDrawable)?.bitmap != null }
        // The regular payload is the lower-cased name, then 4567 and 0, then the short hash
        // computed from the same inputs with the big-amount flag false.
        assertEquals("anna,4567,0,${QRCodeData.computeShortHash("+79991112233", "anna", 1234567, false)}", image.decoded())
        // Switching to the big amount swaps the image for the code built with the flag true.
        view.findViewById<SwitchCompat>(R.id.switch_big_amount).isChecked = true
        StandIns.await { image.drawable != null }
        assertEquals(QRCodeData.buildPaymentString("+79991112233", "Anna", 1234567, true), image.decoded())
    }

    @Test
    fun myCodeShowsTheLinkAndIsSavedThenShared() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = QRSharingView(activity)
        activity.setContentView(view)
        view.openWithRef("chat")
        view.showQr("https://vk.com/anna", "Anna Petrova", true)
        val image = view.findViewById<ImageView>(R.id.qr_view)
        StandIns.await { image.drawable != null }
        assertEquals("https://vk.com/anna", image.decoded())
        // Saving writes to external storage, so the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        view.findViewById<android.view.View>(R.id.save_qr_code).performClick()
        StandIns.await { ShadowToast.getTextOfLatestToast() == "The code is saved" }
        // The saved file is what is shared, through the app's file provider.
        view.findViewById<android.view.View>(R.id.share_qr_code).performClick()
        // Sharing starts a chooser, and the share intent sits inside it under EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.dalsaza.lite.files", "${uri.scheme}://${uri.authority}")
        // The file name is qr_ followed by digits and .png.
        assertTrue(uri.lastPathSegment!!.matches(Regex("qr_\\d+\\.png")))
    }
}
