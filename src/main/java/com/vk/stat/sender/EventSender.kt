package com.vk.stat.sender

/** Sends a batch of serialized events (a JSON array); true when it was taken. */
fun interface EventSender {
    fun send(payload: String): Boolean
}
