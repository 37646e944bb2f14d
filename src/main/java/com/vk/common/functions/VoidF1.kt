package com.vk.common.functions

/** Takes a value and gives nothing back. */
interface VoidF1<T> {
    fun accept(t: T)
}
