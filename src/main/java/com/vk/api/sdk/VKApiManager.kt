package com.vk.api.sdk

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.api.sdk.internal.VKErrorUtils
import com.vk.log.L
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

/**
 * Sends API methods over HTTP: a form POST to /method/NAME on the API host, with the version,
 * language and access token (the signed-in one, unless the call carries its own). An error that the server answers becomes VKApiExecutionException.
 */
open class VKApiManager(val config: VKApiConfig) {

    fun <T> execute(call: MethodCall, parser: VKApiResponseParser<T>): T {
        val body = FormBody.Builder().apply {
            call.args.forEach { (name, value) -> add(name, value) }
            add("v", call.version ?: config.version)
            add("lang", call.lang ?: config.lang)
            config.accessToken?.takeIf { "access_token" !in call.args }?.let { add("access_token", it) }
        }.build()
        val scheme = if (call.https && !config.isHostOverridden) "https" else "http"
        val text = fetch(Request.Builder().url("$scheme://${config.host}/method/${call.method}").post(body).build())
        if (config.isDebug) L.log("API", call.method, call.args, text)
        val error = JSONObject(text).optJSONObject("error")
        if (error != null) throw VKErrorUtils.parseVkError(error, call.method)
        return parser.parse(text)
    }

    protected fun fetch(request: Request): String = config.callFactory.newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw VKApiException("HTTP ${response.code()} for ${request.url()}")
        response.body()!!.string()
    }
}
