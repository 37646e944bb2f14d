/*
 * Wraps two blocking loads in fromCallable Observables, so nothing runs until subscription and the
 * work happens on the subscriber's scheduler: Lottie parses a composition from the URL under the
 * cache key, or the URL's whole text becomes an AnimatedStickerInfo.
 */
package com.vk.stickers.views.animation

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.vk.core.util.AppContextHolder
import com.vk.dto.stickers.AnimatedStickerInfo
import io.reactivex.Observable
import java.net.URL

/** Loads sticker animations: a Lottie composition, or the animation's JSON for the RLottie renderer. */
class VKAnimationLoader {
    companion object {
        fun loadLottieComposition(url: String, cacheKey: String): Observable<LottieComposition> = Observable.fromCallable {
            val result = LottieCompositionFactory.fromUrlSync(AppContextHolder.context, url, cacheKey)
            // Either failure reaches onError; a result with neither value nor exception still
            // fails, naming the URL.
            result.value ?: throw (result.exception ?: IllegalStateException("No animation at $url"))
        }

        fun loadAnimatedStickerInfo(url: String): Observable<AnimatedStickerInfo> = Observable.fromCallable {
            AnimatedStickerInfo(URL(url).readText())
        }
    }
}
