package com.vk.core.network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The app's shared OkHttp clients, one for each kind of traffic. */
object Network {
    enum class ClientType { CLIENT_DEFAULT, CLIENT_VIGO }

    private val clients = HashMap<ClientType, OkHttpClient>()
    private val trafficMeter = com.vk.core.network.traffic.NetworkTrafficMeter()

    /** Counts the requests of the app's clients, to tell whether the network is busy. */
    @JvmStatic
    fun getTrafficMeter() = trafficMeter

    @JvmStatic
    fun getClient(type: ClientType): OkHttpClient = synchronized(clients) {
        // Long polls hold an answer for up to 25 s, so reads may wait longer than OkHttp's default.
        clients.getOrPut(type) { OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).addInterceptor(trafficMeter).build() }
    }

    /** The user agent that the app's own HTTP reads (audio) send: the system's. */
    @JvmStatic
    fun getUserAgent(): String = System.getProperty("http.agent").orEmpty()

    /** A builder over the type's client, to tune and set back with setClientBuilder. */
    @JvmStatic
    fun clientBuilder(type: ClientType): OkHttpClient.Builder = getClient(type).newBuilder()

    @JvmStatic
    fun setClientBuilder(type: ClientType, builder: OkHttpClient.Builder) = synchronized(clients) {
        clients[type] = builder.build()
    }

    /**
     * A GET of url (a POST of body when isPost) through client, tried up to attempts times until an
     * answer comes with a success code; the answer's bytes, or null when none did.
     */
    @JvmStatic
    fun request(url: String, body: ByteArray?, isPost: Boolean, client: OkHttpClient, attempts: Int, headers: Map<String, String>?): ByteArray? {
        val request = okhttp3.Request.Builder().url(url).apply {
            headers?.forEach { (name, value) -> header(name, value) }
            if (isPost) post(okhttp3.RequestBody.create(null, body ?: ByteArray(0)))
        }.build()
        repeat(attempts) {
            try {
                client.newCall(request).execute().use { if (it.isSuccessful) return it.body()?.bytes() }
            } catch (e: java.io.IOException) {
            }
        }
        return null
    }
}
