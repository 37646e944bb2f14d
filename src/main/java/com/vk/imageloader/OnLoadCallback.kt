package com.vk.imageloader

/** How an image view's load ended: the image's size, or a failure. */
interface OnLoadCallback {
    fun onSuccess(width: Int, height: Int)

    fun onFailure()
}
