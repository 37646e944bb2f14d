package com.vk.api.sdk

import okhttp3.Call

/**
 * How the API is reached: the HTTP client, the host (and whether the host was overridden, which
 * means plain HTTP on a loopback stand-in), the API version, the language, the access token, and whether calls are logged (debug).
 */
class VKApiConfig(
    val callFactory: Call.Factory,
    val version: String,
    private val hostProvider: () -> String,
    private val hostOverridden: () -> Boolean,
    private val langProvider: () -> String,
    private val accessTokenProvider: () -> String?,
    private val debug: () -> Boolean = { false },
) {
    val isDebug get() = debug()
    val host get() = hostProvider()
    val isHostOverridden get() = hostOverridden()
    val lang get() = langProvider()
    val accessToken get() = accessTokenProvider()
}
