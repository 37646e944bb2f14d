package com.vk.im.engine.internal.causation

/** Stand-in for the messenger engine's cause of a command: who asked, and the throwable marking where. */
object CauseProducer {
    fun create(source: String, reason: Throwable?): Any = Throwable(source, reason)
}
