package com.dalsaza.lite.audio.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.content.ContextCompat
import com.dalsaza.lite.MainActivity
import com.vk.core.network.Network
import com.vk.dto.music.MusicTrack
import com.vk.music.player.PlayerModel
import com.vk.promo.PromoFragment
import com.vk.promo.music.MusicPromoSlide2ViewController
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request

/** The music widgets' shared parts: their intents, the cover and the tinted icons. */
abstract class AudioPlayerWidget : AppWidgetProvider() {
    companion object {
        private const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        /** Playback stopped by the account's background limit. */
        @JvmStatic
        fun isPlaybackRestricted(model: PlayerModel) = model.isRestricted()

        /** Opens the music subscription's promo, [ref] being the widget. */
        @JvmStatic
        fun createLimitedAccessIntent(context: Context, ref: String): PendingIntent = PendingIntent.getActivity(context, ref.hashCode() + 1,
            PromoFragment.PromoFragmentBuilder(MusicPromoSlide2ViewController(false, null), isStandalone = true, ref = ref).createIntent(context), FLAGS)

        /** Opens the app, where its music is. */
        @JvmStatic
        fun createOpenPlayerIntent(context: Context, ref: String): PendingIntent =
            PendingIntent.getActivity(context, ref.hashCode(), Intent(context, MainActivity::class.java).putExtra("ref", ref), FLAGS)

        /** With nothing to play, a tap opens the app too. */
        @JvmStatic
        fun createEmptyIntent(context: Context, ref: String) = createOpenPlayerIntent(context, ref)

        /** Sends a command intent of IntentPlayerHelper to the player service. */
        @JvmStatic
        fun createActionIntent(context: Context, intent: Intent, ref: String): PendingIntent =
            PendingIntent.getService(context, intent.action.hashCode(), intent.putExtra("ref", ref), FLAGS)

        /** The track's cover, at most [size] pixels wide, read on the IO threads; an error without one. */
        @JvmStatic
        fun loadCover(track: MusicTrack?, size: Float): Observable<Bitmap> = Observable.fromCallable {
            val url = track?.coverUrl ?: throw IllegalStateException("The track has no cover")
            val bytes = Network.getClient(Network.ClientType.CLIENT_DEFAULT).newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.bytes() }
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IllegalStateException("Not an image: $url")
            if (bitmap.width <= size) bitmap else Bitmap.createScaledBitmap(bitmap, size.toInt(), (bitmap.height * size / bitmap.width).toInt(), true)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        @JvmStatic
        fun loadCover(track: MusicTrack?, size: Int) = loadCover(track, size.toFloat())

        /** The cover at the widget's size. */
        @JvmStatic
        fun createCoverBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

        /** The drawable [res] drawn in [color]. */
        @JvmStatic
        fun createTintedIcon(context: Context, res: Int, color: Int): Bitmap {
            val drawable = ContextCompat.getDrawable(context, res)!!.mutate()
            drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            return Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888).also {
                drawable.setBounds(0, 0, it.width, it.height)
                drawable.draw(Canvas(it))
            }
        }
    }
}
