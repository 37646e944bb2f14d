package com.dalsaza.lite.upload

import java.util.concurrent.atomic.AtomicInteger

/** The app's uploads. */
object Upload {
    private val lastId = AtomicInteger()

    /** A new upload id, unique in this run of the app. */
    @JvmStatic
    fun generateId() = lastId.incrementAndGet()
}
