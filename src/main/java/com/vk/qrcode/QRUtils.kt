package com.vk.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** QR codes as images: zxing encodes the text, a logo may sit in the middle. */
object QRUtils {
    private const val SIZE = 512

    class Builder(private val context: Context) {
        private var text = ""
        @DrawableRes
        private var logo = 0

        fun setText(text: String) = apply { this.text = text }

        /** A logo over the code's middle fifth; the code is encoded with the most error correction, so it still reads. */
        fun addLogo(@DrawableRes logo: Int) = apply { this.logo = logo }

        /** The code's image, made off the main thread and handed over on it. */
        fun rxBitmap(): Observable<Bitmap> = Observable.fromCallable { draw() }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())

        private fun draw(): Bitmap {
            val hints = mapOf(EncodeHintType.MARGIN to 1, EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.ERROR_CORRECTION to if (logo != 0) ErrorCorrectionLevel.H else ErrorCorrectionLevel.M)
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints)
            val pixels = IntArray(SIZE * SIZE) { if (matrix[it % SIZE, it / SIZE]) Color.BLACK else Color.WHITE }
            val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE) }
            if (logo != 0) ContextCompat.getDrawable(context, logo)?.let {
                it.bounds = Rect(SIZE * 2 / 5, SIZE * 2 / 5, SIZE * 3 / 5, SIZE * 3 / 5)
                it.draw(Canvas(bitmap))
            }
            return bitmap
        }
    }
}
