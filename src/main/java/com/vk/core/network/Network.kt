package com.vk.core.network

import okhttp3.OkHttpClient

/** The app's shared OkHttp clients, one for each kind of traffic. */
object Network {
    enum class ClientType { CLIENT_DEFAULT }

    private val clients = HashMap<ClientType, OkHttpClient>()

    @JvmStatic
    fun getClient(type: ClientType): OkHttpClient = synchronized(clients) { clients.getOrPut(type) { OkHttpClient() } }
}
