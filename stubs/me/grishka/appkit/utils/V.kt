package me.grishka.appkit.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** Stand-in for appkit's view helpers (the library is not served here): dp to pixels, a visibility change that fades. */
object V {
    @JvmStatic
    fun dp(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    /** Sets the view's visibility, fading it in or out. */
    @JvmStatic
    fun setVisibilityAnimated(view: android.view.View, visibility: Int) {
        if (view.visibility == visibility) return
        view.animate().cancel()
        if (visibility == android.view.View.VISIBLE) {
            view.alpha = 0f
            view.visibility = visibility
            view.animate().alpha(1f).setDuration(200).start()
        } else {
            view.animate().alpha(0f).setDuration(200).withEndAction { view.visibility = visibility; view.alpha = 1f }.start()
        }
    }
}
