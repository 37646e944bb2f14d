/*
 * Adapts a Kotlin bitmap callback into an RxJava Consumer so it can receive rendered bitmaps.
 */
package com.vk.qrcode

import android.graphics.Bitmap
import io.reactivex.functions.Consumer

internal class VkPayQRViewSubscriber(private val function: (Bitmap) -> Unit) : Consumer<Bitmap> {
    override fun accept(it: Bitmap) {
        function(it)
    }
}
