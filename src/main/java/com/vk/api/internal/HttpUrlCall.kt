package com.vk.api.internal

/** A GET of a whole URL (a long-poll server's), tried again up to retryCount times where retryOnFail. */
class HttpUrlCall(
    val url: String,
    val timeoutMs: Long = 0L,
    val retryCount: Int = 0,
    val retryOnFail: Boolean = false,
)
