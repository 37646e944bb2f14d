package com.vk.core.util

/** A value that may be missing, for streams that can't carry null. */
class Optional<T>(val value: T?) {
    fun orNull() = value

    companion object {
        fun <T> of(value: T) = Optional(value)

        fun <T> empty() = Optional<T>(null)
    }
}
