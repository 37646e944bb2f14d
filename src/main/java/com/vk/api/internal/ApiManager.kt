/*
 * Extends VKApiManager with three entry points: method calls by name whose raw answer becomes a
 * JSONObject, commands that run themselves against this manager, and GETs of whole URLs with an
 * optional read timeout and retries on IO failure.
 */
package com.vk.api.internal

import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/** The app's API manager: method calls, whole-URL calls and the commands built of them. */
open class ApiManager(config: VKApiConfig) : VKApiManager(config) {

    /** Calls the method (in version, else the app's) and gives the whole answer. */
    fun call(method: String, params: Map<String, String>, version: String? = null): JSONObject =
        execute(MethodCall.Builder().method(method).args(params).apply { version?.let { version(it) } }.build(), object : VKApiResponseParser<JSONObject> {
            override fun parse(response: String) = JSONObject(response)
        })

    fun <T> execute(command: InternalApiCommand<T>): T = command.executeWith(this)

    fun <T> execute(call: HttpUrlCall, parser: VKApiResponseParser<T>): T {
        var tries = 0
        // A positive timeoutMs on an OkHttpClient gets a copy of it with that read timeout;
        // otherwise the configured factory is used as it is.
        val factory = (config.callFactory as? OkHttpClient)?.takeIf { call.timeoutMs > 0 }?.newBuilder()
            ?.readTimeout(call.timeoutMs, TimeUnit.MILLISECONDS)?.build() ?: config.callFactory
        while (true) {
            try {
                val text = factory.newCall(Request.Builder().url(call.url).build()).execute().use { it.body()!!.string() }
                return parser.parse(text)
            } catch (e: IOException) {
                // Allows up to retryCount+1 attempts with no pause: with retryCount 2 the third
                // IOException is thrown; an interrupted thread stops retrying.
                if (!call.retryOnFail || ++tries > call.retryCount || Thread.currentThread().isInterrupted) throw e
            }
        }
    }
}
