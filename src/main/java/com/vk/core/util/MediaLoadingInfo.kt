package com.vk.core.util

import android.content.Context
import android.net.ConnectivityManager
import com.vk.core.preference.Preference

/**
 * Whether media may start by itself, and full images load, here: as the general settings choose for
 * a metered connection (off unless chosen) and for Wi-Fi (on unless chosen).
 */
object MediaLoadingInfo {
    const val KEY_AUTOPLAY = "autoplay_mobile"
    const val KEY_AUTOPLAY_WIFI = "autoplay_wifi"

    @JvmStatic
    fun isAutoplayRestricted(): Boolean {
        val manager = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val metered = manager.isActiveNetworkMetered
        return Preference.getDefault().getString(if (metered) KEY_AUTOPLAY else KEY_AUTOPLAY_WIFI, if (metered) "off" else "on") == "off"
    }

    /** Full-size images load where the connection isn't metered. */
    @JvmStatic
    fun canLoadFullImages() = !isAutoplayRestricted()
}
