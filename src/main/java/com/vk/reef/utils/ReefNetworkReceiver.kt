/*
 * Turns connectivity-change broadcasts into a single connected-or-not callback, and the companion
 * supplies the matching filter to register it with.
 */
package com.vk.reef.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

class ReefNetworkReceiver(private val listener: (Boolean) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // Skips the sticky broadcast replayed at registration, so the listener only hears changes
        // that happen afterwards.
        if (isInitialStickyBroadcast) {
            return
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            // A missing extra defaults to false, so the listener is then told the device is
            // connected.
            val noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
            val connected = !noConnectivity
            listener(connected)
        }
    }

    companion object {

        /**
         * Builds a new filter on each read.
         */
        val intentFilter: IntentFilter
            get() {
                val connectChangeFilter = IntentFilter()
                connectChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                return connectChangeFilter
            }
    }
}
