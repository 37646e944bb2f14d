package com.vk.pushes.cache

import io.reactivex.Maybe
import java.util.concurrent.ConcurrentHashMap

/** The shown notifications' state by peer, for updating them later; kept while the app runs. */
open class PeerCache<T : Any> {
    private val infos = ConcurrentHashMap<Int, T>()

    operator fun get(peerId: Int): Maybe<T>? = infos[peerId]?.let { Maybe.just(it) }

    fun put(peerId: Int, info: T) {
        infos[peerId] = info
    }

    fun clear(peerId: Int) {
        infos.remove(peerId)
    }
}
