package com.vk.api.base

import com.vk.api.sdk.exceptions.VKApiExecutionException

/** Receives the result of an API request, or the error that the server answered. */
interface ApiCallback<T> {
    fun onSuccess(result: T)

    fun onError(error: VKApiExecutionException)
}
