package me.grishka.appkit.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** Stand-in for appkit's view helpers (the library is not served here): dp to pixels. */
object V {
    @JvmStatic
    fun dp(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
