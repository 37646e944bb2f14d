package com.vk.im.engine

import com.vk.im.engine.cmd.ImEngineCmd
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Stand-in for the messenger module's engine (not rebuilt here): it runs a command off the main
 * thread and gives its result (or runs it for its effect alone); the cause only names who asked.
 * It remembers which communities may write to the user.
 */
class ImEngine private constructor() {
    fun <T : Any> submitSingle(cause: Any?, cmd: ImEngineCmd<T>): Single<T> = Single.fromCallable { cmd.execute() }.subscribeOn(Schedulers.io())

    fun submit(cmd: ImEngineCmd<*>) {
        Schedulers.io().scheduleDirect { cmd.execute() }
    }

    companion object {
        val impl = ImEngine()

        /** Whether each community (by owner id) may write to the user, as the commands last set it. */
        val groupsCanSendToMe = java.util.concurrent.ConcurrentHashMap<Int, Boolean>()
    }
}
