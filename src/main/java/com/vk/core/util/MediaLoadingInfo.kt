package com.vk.core.util

import android.content.Context
import android.net.ConnectivityManager

/** Whether media may start by itself here: not over a metered connection. */
object MediaLoadingInfo {
    @JvmStatic
    fun isAutoplayRestricted(): Boolean {
        val manager = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.isActiveNetworkMetered
    }
}
