package com.vk.httpexecutor.core

import com.vk.httpexecutor.api.HttpRequestExecutor
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Gives the executor of the type that the type provider picks at each call. Cronet is not in this
 * build, so its types get the OkHttp executor.
 */
object HttpRequestExecutorProvider {
    private lateinit var typeProvider: () -> HttpRequestExecutorType
    private lateinit var executors: Map<HttpRequestExecutorType, HttpRequestExecutor>

    fun init(typeProvider: () -> HttpRequestExecutorType, client: OkHttpClient) {
        this.typeProvider = typeProvider
        executors = mapOf(HttpRequestExecutorType.OKHTTP to OkHttpExecutor(client))
    }

    fun getExecutor(): HttpRequestExecutor = executors[typeProvider()] ?: executors.getValue(HttpRequestExecutorType.OKHTTP)

    private class OkHttpExecutor(private val client: OkHttpClient) : HttpRequestExecutor {
        override fun execute(request: Request) = client.newCall(request).execute()
    }
}
