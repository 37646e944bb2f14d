/*
 * Stand-in for the native RLottie renderer (not served): no drawable renders here, so none caches
 * frames; the counter of live drawables stays with the drawables that would count themselves.
 */
package com.vk.rlottie

import java.util.concurrent.atomic.AtomicInteger

class RLottieDrawable {
    companion object {
        val instanceCounter = AtomicInteger()

        fun isCachingSupported() = false
    }
}
