package com.vk.stat.sender

/** Sends nowhere and says it did, so the stored events are dropped. */
class EmptyEventSender : EventSender {
    override fun send(payload: String) = true
}
