package com.vk.core.network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The app's shared OkHttp clients, one for each kind of traffic. */
object Network {
    enum class ClientType { CLIENT_DEFAULT, CLIENT_VIGO }

    private val clients = HashMap<ClientType, OkHttpClient>()

    @JvmStatic
    fun getClient(type: ClientType): OkHttpClient = synchronized(clients) {
        // Long polls hold an answer for up to 25 s, so reads may wait longer than OkHttp's default.
        clients.getOrPut(type) { OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build() }
    }

    /** A builder over the type's client, to tune and set back with setClientBuilder. */
    @JvmStatic
    fun clientBuilder(type: ClientType): OkHttpClient.Builder = getClient(type).newBuilder()

    @JvmStatic
    fun setClientBuilder(type: ClientType, builder: OkHttpClient.Builder) = synchronized(clients) {
        clients[type] = builder.build()
    }
}
