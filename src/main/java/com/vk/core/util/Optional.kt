package com.vk.core.util

/** A value that may be missing, for streams that can't carry null. */
class Optional<T>(val value: T?) {
    fun isPresent() = value != null
}
