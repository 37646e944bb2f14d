/*
 * Flushes the Analytics instance and then sends it, forcing the send when the __dbg_force_send
 * preference is true.
 */
package com.dalsaza.lite

import com.vk.core.preference.Preference
import com.dalsaza.lite.data.Analytics

object AnalyticsFlusher : Runnable {
    override fun run() {
        // The preference is read before flushing and defaults to false when absent.
        val shouldSendAnyway = Preference.getDefault().getBoolean("__dbg_force_send", false)
        Analytics.getInstance().flush()
        Analytics.getInstance().send(shouldSendAnyway)
    }
}
