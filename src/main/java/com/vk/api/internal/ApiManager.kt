package com.vk.api.internal

import com.vk.api.base.ApiConfig
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.api.sdk.exceptions.VKApiExecutionException
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

/**
 * Sends API methods over HTTP: a form POST to /method/NAME on the API host (plain HTTP where the
 * host is overridden, as the loopback stand-in is), with the version, language and access token.
 */
open class ApiManager(private val callFactory: Call.Factory, private val accessToken: () -> String?) {

    /** Calls the method and gives the whole answer; an answered error becomes VKApiExecutionException. */
    fun call(method: String, params: Map<String, String>): JSONObject {
        val config = ApiConfig.config
        val scheme = if (config.isApiHostOverridden()) "http" else "https"
        val body = FormBody.Builder().apply {
            params.forEach { (name, value) -> add(name, value) }
            if ("v" !in params) add("v", ApiConfig.API_VERSION)
            add("lang", config.getLang())
            accessToken()?.let { add("access_token", it) }
        }.build()
        val request = Request.Builder().url("$scheme://${config.getApiHost()}/method/$method").post(body).build()
        val text = callFactory.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw VKApiException("HTTP ${response.code()} for $method")
            response.body()!!.string()
        }
        val json = JSONObject(text)
        val error = json.optJSONObject("error")
        if (error != null) {
            throw VKApiExecutionException(error.optInt("error_code", -1), method, false, error.optString("error_msg"))
        }
        return json
    }
}
