package com.vk.httpexecutor.api

import okhttp3.Request
import okhttp3.Response

/** Sends an HTTP request and gives its response. */
interface HttpRequestExecutor {
    fun execute(request: Request): Response
}
