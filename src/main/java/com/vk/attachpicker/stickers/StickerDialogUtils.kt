package com.vk.attachpicker.stickers

import android.view.View
import com.dalsaza.lite.R

/** What the sticker dialogs share: their window's theme and how their parts come in. */
object StickerDialogUtils {
    /** A full-screen dialog over the editor; with the keyboard workaround its window does not resize itself. */
    @JvmStatic
    fun getDialogTheme(needWorkaround: Boolean): Int =
        if (needWorkaround) R.style.StoryStickerDialog_NoResize else R.style.StoryStickerDialog

    /** Fades the view in while it rises a little into its place. */
    @JvmStatic
    fun animateIn(view: View) {
        view.translationY = view.resources.displayMetrics.density * 16
        view.animate().alpha(1f).translationY(0f).setDuration(200).start()
    }

    @JvmStatic
    fun fadeIn(view: View) {
        view.animate().alpha(1f).setDuration(200).start()
    }
}
