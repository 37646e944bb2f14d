package com.vk.api.sdk.exceptions

/** A failed API call: the base of the API's exceptions. */
open class VKApiException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)
