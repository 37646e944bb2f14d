/*
 * Declares a logging contract and a shared helper that caps message length.
 */
package com.vk.reef.utils

interface ReefLogger {

    val isEnabled: Boolean

    fun log(message: String)

    fun logConditional(message: String, condition: Boolean)

    fun logError(message: String, throwable: Throwable)

    fun logThrowable(message: String, t: Throwable)

    companion object {

        internal const val MAX_MESSAGE_LENGTH = 500

        fun truncate(message: String): String {
            // Keeps at most the first 500 characters; a 20-character message comes back unchanged
            // and an empty one stays empty.
            return message.substring(0, Math.min(message.length, MAX_MESSAGE_LENGTH))
        }
    }
}
