package com.vk.im.engine.events

/** Stand-in for the messenger engine's long-poll batch (the engine is not rebuilt): its events, none skipped (the stand-in reads every batch). */
class LongPollEvent(private val events: List<Any>) {
    fun getEvents() = events

    fun isSkipped() = false
}
