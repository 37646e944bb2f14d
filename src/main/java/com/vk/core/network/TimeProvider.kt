package com.vk.core.network

import com.vk.utils.time.ServerClock

object TimeProvider {
    /** The server's time where it is known, else the device's. */
    @JvmStatic
    fun currentTimeMillis(): Long = ServerClock.getServerTime() ?: System.currentTimeMillis()
}
