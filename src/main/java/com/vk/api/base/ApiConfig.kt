package com.vk.api.base

import com.vk.api.internal.ApiManager
import com.vk.core.preference.Preference

/**
 * Where API requests go: the API host, which the debug setting "__dbg_api_host" (host[:port])
 * overrides, and the manager that sends them.
 */
object ApiConfig {
    const val API_HOST = "api.vk.com"
    const val API_VERSION = "5.123"

    @JvmField
    var apiManager: ApiManager? = null

    @JvmField
    val config = Config()

    class Config {
        fun isApiHostOverridden() = !Preference.getDefault().getString(KEY_API_HOST, null).isNullOrEmpty()

        fun getApiHost(): String = Preference.getDefault().getString(KEY_API_HOST, null)?.takeIf { it.isNotEmpty() } ?: API_HOST

        fun getLang(): String = java.util.Locale.getDefault().language
    }

    const val KEY_API_HOST = "__dbg_api_host"
}
