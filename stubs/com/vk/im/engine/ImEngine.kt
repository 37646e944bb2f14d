package com.vk.im.engine

import com.vk.im.engine.cmd.ImEngineCmd
import b.h.u.VkQueueSyncManager
import b.h.u.b.VoipQueueEvent
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.im.engine.events.LongPollEvent
import com.vk.im.engine.models.longpoll.VoipSignalingEvent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Stand-in for the messenger module's engine (not rebuilt here): it runs a command off the main
 * thread and gives its result (or runs it for its effect alone); the cause only names who asked.
 * It remembers which communities may write to the user, and passes the user's call signals on.
 */
class ImEngine private constructor() {
    fun <T : Any> submitSingle(cause: Any?, cmd: ImEngineCmd<T>): Single<T> = Single.fromCallable { cmd.execute() }.subscribeOn(Schedulers.io())

    /** The engine's events: a batch for each call signal its long poll (the API stand-in's queue of the user's signals) brings. */
    fun observeEvents(): Observable<Any> = Observable.create<Any> { emitter ->
        val signal = VkQueueSyncManager.subscribe(VoipQueueEvent(VKAccountManager.getCurrent().uid), this,
            onNext = { message: JSONObject -> emitter.onNext(LongPollEvent(listOf(VoipSignalingEvent(message)))) })
        emitter.setCancellable { signal.cancel() }
    }

    fun submit(cmd: ImEngineCmd<*>) {
        Schedulers.io().scheduleDirect { cmd.execute() }
    }

    companion object {
        val impl = ImEngine()

        /** Whether each community (by owner id) may write to the user, as the commands last set it. */
        val groupsCanSendToMe = java.util.concurrent.ConcurrentHashMap<Int, Boolean>()
    }
}
