package com.vk.navigation

/** A sheet or dialog that closes when the screens under it go away. */
interface Dismissed {
    fun onDismissRequest(force: Boolean)
}
