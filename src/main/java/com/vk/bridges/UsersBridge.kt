package com.vk.bridges

import android.content.Context

/** The profile screens that other modules open; the Application hands it to UsersBridgeProvider. */
interface UsersBridge {
    /** The profile of uid (a community's is negative). */
    fun openProfile(context: Context, uid: Int)
}

object UsersBridgeProvider {
    lateinit var bridge: UsersBridge

    fun get() = bridge
}
