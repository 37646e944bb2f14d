package com.vk.im.engine

import com.vk.im.engine.cmd.ImEngineCmd
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.base.ApiRequest
import com.vk.core.preference.Preference
import com.vk.core.network.Network
import com.vk.im.engine.events.LongPollEvent
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.longpoll.VoipSignalingEvent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import org.json.JSONObject

/**
 * Stand-in for the messenger module's engine (not rebuilt here): it runs a command off the main
 * thread and gives its result (or runs it for its effect alone); the cause only names who asked.
 * It remembers which communities may write to the user, and passes the user's call signals on.
 */
class ImEngine private constructor() {
    /** The signed-in user as a chat member. */
    val currentMember get() = Member(VKAccountManager.getCurrent().uid)

    fun <T : Any> submitSingle(cause: Any?, cmd: ImEngineCmd<T>): Single<T> = Single.fromCallable { cmd.execute() }.subscribeOn(Schedulers.io())

    /**
     * The engine's events: its long poll of the user's call signals (the API stand-in's queue
     * voip_ID, subscribed to through execute) brings a batch for each signal. A failed poll ends the
     * stream (the stand-in does not reconnect).
     */
    fun observeEvents(): Observable<Any> = Observable.create<Any> { emitter ->
        val code = "return [API.queue.subscribe({queue_id:\"voip_${VKAccountManager.getCurrent().uid}\"})];"
        val info = ApiRequest<JSONObject>("execute").addParam("code", code).execute().getJSONArray("response").getJSONObject(0).getJSONObject("info")
        val queue = info.getJSONArray("queues").getJSONObject(0)
        var ts = queue.getInt("timestamp")
        while (!emitter.isDisposed) {
            val url = "${info.getString("base_url")}?act=a_check&key=${queue.getString("key")}&ts=$ts&wait=25"
            val answer = Network.getClient(Network.ClientType.CLIENT_DEFAULT).newCall(Request.Builder().url(url).build()).execute()
                .use { JSONObject(it.body()!!.string()) }
            ts = answer.getInt("ts")
            val events = answer.getJSONArray("events")
            for (i in 0 until events.length()) emitter.onNext(LongPollEvent(listOf(VoipSignalingEvent(events.getJSONObject(i).getJSONObject("data")))))
        }
    }.subscribeOn(Schedulers.io())

    fun submit(cmd: ImEngineCmd<*>) {
        Schedulers.io().scheduleDirect { cmd.execute() }
    }

    companion object {
        val impl = ImEngine()

        /** Whether each community (by owner id) may write to the user, as the commands last set it. */
        val groupsCanSendToMe = java.util.concurrent.ConcurrentHashMap<Int, Boolean>()

        /** The chats put first among the recent ones (AddDialogsToRecentCmd), newest first; kept in the app's preferences. */
        var recentDialogs: List<Int>
            get() = Preference.getDefault().getString("im_recent_dialogs", null).orEmpty().split(',').mapNotNull { it.toIntOrNull() }
            set(value) = Preference.getDefault().edit().putString("im_recent_dialogs", value.joinToString(",")).apply()
    }
}
