package com.vk.core.network.traffic

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Watches the requests of the app's HTTP clients: the network is busy while one runs that no
 * listener ignores, free again once the last ends; the listeners hear of each change.
 */
class NetworkTrafficMeter : Interceptor {
    interface Listener {
        fun onNetworkFree()

        fun onNetworkBusy()

        /** A request to this address doesn't count (the listener's own, which it can wait out). */
        fun shouldIgnore(url: String): Boolean
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val running = AtomicInteger()

    fun hasListener(listener: Listener) = listener in listeners

    fun addListener(listener: Listener) {
        listeners += listener
    }

    fun isFree() = running.get() == 0

    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url().toString()
        if (listeners.any { it.shouldIgnore(url) }) return chain.proceed(chain.request())
        if (running.incrementAndGet() == 1) listeners.forEach { it.onNetworkBusy() }
        try {
            return chain.proceed(chain.request())
        } finally {
            if (running.decrementAndGet() == 0) listeners.forEach { it.onNetworkFree() }
        }
    }
}
