package com.vk.httpexecutor.core

/** The HTTP stacks a request can go through: OkHttp, or Cronet over HTTP/2 or QUIC. */
enum class HttpRequestExecutorType {
    OKHTTP,
    CRONET_H2,
    CRONET_QUIC;

    companion object {
        /** The type of that name, whatever its case, or the default for a name that is none. */
        fun fromName(name: String, default: HttpRequestExecutorType) = values().find { it.name.equals(name, ignoreCase = true) } ?: default
    }
}
