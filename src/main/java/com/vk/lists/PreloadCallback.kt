package com.vk.lists

/** Told of each row as it comes near the screen, to fetch what it shows ahead. */
fun interface PreloadCallback {
    fun onPreload(position: Int)
}
