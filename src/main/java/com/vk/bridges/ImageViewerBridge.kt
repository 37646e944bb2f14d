package com.vk.bridges

/** The app's image viewer; the Application sets instance. */
object ImageViewerBridge {
    lateinit var instance: ImageViewer

    fun get() = instance
}
