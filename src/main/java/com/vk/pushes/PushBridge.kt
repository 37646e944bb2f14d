package com.vk.pushes

/** The push service as the app sees it: the device's push token. The service hands itself in as [impl] at start. */
interface PushBridge {
    /** The token pushes to this device are sent with; empty until the service has one. */
    fun token(): String

    /** Drops the token: pushes stop until the service issues a new one. */
    fun clearToken()

    companion object {
        lateinit var impl: PushBridge
    }
}
