package com.vk.bridges

/** What the signed-in user may do. */
interface AuthProvider {
    /** The user may broadcast live: the device has a camera. */
    fun canStreamLive(): Boolean
}
