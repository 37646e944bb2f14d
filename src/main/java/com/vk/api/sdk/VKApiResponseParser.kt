package com.vk.api.sdk

/** Turns the text that the server answered into a result. */
interface VKApiResponseParser<T> {
    fun parse(response: String): T
}
