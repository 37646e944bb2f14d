package com.vk.api.sdk

import okhttp3.Call

/**
 * How the API is reached: the HTTP client, the host (and whether the host was overridden, which
 * means plain HTTP on a loopback stand-in), the API version, the language and the access token.
 */
class VKApiConfig(
    val callFactory: Call.Factory,
    val version: String,
    private val hostProvider: () -> String,
    private val hostOverridden: () -> Boolean,
    private val langProvider: () -> String,
    private val accessTokenProvider: () -> String?,
) {
    val host get() = hostProvider()
    val isHostOverridden get() = hostOverridden()
    val lang get() = langProvider()
    val accessToken get() = accessTokenProvider()
}
