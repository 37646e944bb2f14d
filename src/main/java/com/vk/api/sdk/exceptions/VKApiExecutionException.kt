package com.vk.api.sdk.exceptions

/**
 * An error that the API server answered for a method: its error code, the method, whether the
 * message is meant for the user as it is, and the message.
 */
class VKApiExecutionException(
    val code: Int,
    val apiMethod: String,
    val hasLocalizedMessage: Boolean,
    val errorMsg: String,
) : VKApiException(errorMsg) {
    /** The server gave no message of its own to show the user. */
    fun m() = !hasLocalizedMessage

    override fun toString() = "VKApiExecutionException(code=$code, method=$apiMethod, message=$errorMsg)"
}
