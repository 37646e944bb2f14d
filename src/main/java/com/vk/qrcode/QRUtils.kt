package com.vk.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.dalsaza.lite.data.Analytics
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/** QR codes as images (zxing encodes the text; a logo may sit in the middle, a title under it), saved and shared. */
object QRUtils {
    private const val SIZE = 512

    class Builder(private val context: Context) {
        private var text = ""
        private var title = ""
        private var round = false
        @DrawableRes
        private var logo = 0

        fun setText(text: String) = apply { this.text = text }

        fun setTitle(title: String) = apply { this.title = title }

        /** Rounded corners, within the code's margin. */
        fun setRound(round: Boolean) = apply { this.round = round }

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
            val code = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE) }
            val titleHeight = if (title.isEmpty()) 0 else SIZE / 8
            val bitmap = Bitmap.createBitmap(SIZE, SIZE + titleHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            if (round) {
                paint.shader = BitmapShader(code, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                canvas.drawRoundRect(RectF(0f, 0f, SIZE.toFloat(), SIZE.toFloat()), SIZE / 32f, SIZE / 32f, paint)
                paint.shader = null
            } else {
                canvas.drawBitmap(code, 0f, 0f, null)
            }
            if (logo != 0) ContextCompat.getDrawable(context, logo)?.let {
                it.bounds = Rect(SIZE * 2 / 5, SIZE * 2 / 5, SIZE * 3 / 5, SIZE * 3 / 5)
                it.draw(canvas)
            }
            if (titleHeight > 0) {
                paint.color = Color.BLACK
                paint.textSize = titleHeight * 0.6f
                paint.textAlign = Paint.Align.CENTER
                canvas.drawText(title, SIZE / 2f, SIZE + titleHeight * 0.7f, paint)
            }
            return bitmap
        }
    }

    /** Saves the image's picture to the app's pictures (a PNG); nothing when it shows none. */
    fun saveQR(imageView: ImageView): Observable<File?> {
        val bitmap = (imageView.drawable as? BitmapDrawable)?.bitmap ?: return Observable.empty()
        val dir = imageView.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: imageView.context.filesDir
        return Observable.fromCallable<File?> {
            File(dir, "qr_${System.currentTimeMillis()}.png").also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /** What the user did with their code (event), from where (ref), for what (type). */
    fun logEvent(ref: String?, type: String, event: String) =
        Analytics.event("qr_sharing").addParam("ref", ref).addParam("type", type).addParam("action", event).send()
}
