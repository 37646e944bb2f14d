package com.vk.core.util

import android.content.Context
import android.net.ConnectivityManager

/** Whether media may start by itself, and full images load, here: not over a metered connection. */
object MediaLoadingInfo {
    @JvmStatic
    fun isAutoplayRestricted(): Boolean {
        val manager = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.isActiveNetworkMetered
    }

    /** Full-size images load where the connection isn't metered. */
    @JvmStatic
    fun canLoadFullImages() = !isAutoplayRestricted()
}
