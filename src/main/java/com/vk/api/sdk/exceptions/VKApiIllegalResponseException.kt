package com.vk.api.sdk.exceptions

/** The server answered something that can't be read. */
class VKApiIllegalResponseException : VKApiException {
    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super(cause.message, cause)
}
