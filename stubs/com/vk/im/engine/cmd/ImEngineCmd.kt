package com.vk.im.engine.cmd

/** A command the messenger engine stand-in (com.vk.im.engine.ImEngine) runs. */
interface ImEngineCmd<T> {
    fun execute(): T
}
