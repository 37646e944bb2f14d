package com.vk.stat.daemon

/** Sends the stored events from time to time while started. */
interface SendDaemon {
    fun start()

    fun stop()

    /** Sends nothing. */
    class Empty : SendDaemon {
        override fun start() {}

        override fun stop() {}
    }
}
