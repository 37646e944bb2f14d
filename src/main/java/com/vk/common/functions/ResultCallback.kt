package com.vk.common.functions

/** Takes the result of an action. */
fun interface ResultCallback<T> {
    fun onResult(result: T)
}
