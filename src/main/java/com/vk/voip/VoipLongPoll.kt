package com.vk.voip

import b.h.u.VkQueueSyncManager
import b.h.u.b.VoipQueueEvent
import com.dalsaza.lite.auth.VKAccountManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * The call's own long poll of the user's call signals, run by the call's service so that the peer's
 * answers come while the app is away; the app's long poll may bring the same (VoipWrapper drops the
 * second). When its stream ends it starts again until stopped.
 */
class VoipLongPoll {
    private var disposable: Disposable? = null
    private var stopped = false

    fun start() {
        stopped = false
        disposable = signals().doFinally(VoipLongPollFinishAction(this))
            .subscribe({ VoipWrapper.readMessage(it, "voip_longpoll") }, { VoipUtils.VoipLogger.error(TAG, "long poll failed", it) })
    }

    fun stop() {
        stopped = true
        disposable?.dispose()
        disposable = null
    }

    private fun signals() = Observable.create<JSONObject> { emitter ->
        val signal = VkQueueSyncManager.subscribe(VoipQueueEvent(VKAccountManager.getCurrent().uid), TAG,
            onNext = { message: JSONObject -> emitter.onNext(message) }, onError = { emitter.tryOnError(it) })
        emitter.setCancellable { signal.cancel() }
    }

    companion object {
        private const val TAG = "VoipLongPoll"

        @JvmStatic
        fun onFinished(poll: VoipLongPoll) {
            if (!poll.stopped) poll.start()
        }
    }
}
