package com.vk.stories

import com.vk.utils.time.ServerClock

/** The app's clock: the server's time once known, else the device's. */
object VKSelfClock {
    @JvmStatic
    fun now() = ServerClock.getServerTime() ?: System.currentTimeMillis()
}
