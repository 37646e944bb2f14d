package com.vk.im.engine

import com.vk.im.engine.cmd.ImEngineCmd
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Stand-in for the messenger module's engine (not rebuilt here): it runs a command off the main
 * thread and gives its result; the cause only names who asked.
 */
class ImEngine private constructor() {
    fun <T : Any> submitSingle(cause: Any?, cmd: ImEngineCmd<T>): Single<T> = Single.fromCallable { cmd.execute() }.subscribeOn(Schedulers.io())

    companion object {
        val impl = ImEngine()
    }
}
