package com.vk.stickers.views.animation

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.vk.log.L

/** An animated sticker: Lottie plays the animation that its address serves. */
class VKAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LottieAnimationView(context, attrs) {
    /** The sticker whose animation plays. */
    var stickerId = 0
        private set

    init {
        // An animation that fails to load is logged; the view keeps its still image.
        setFailureListener { L.e("Unable to load the animation of sticker $stickerId", it) }
    }

    fun loadAnimation(url: String?, loop: Boolean, stickerId: Int) {
        this.stickerId = stickerId
        url ?: return
        repeatCount = if (loop) LottieDrawable.INFINITE else 0
        setAnimationFromUrl(url, "sticker_$stickerId")
        playAnimation()
    }
}
