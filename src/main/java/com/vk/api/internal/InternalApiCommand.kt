package com.vk.api.internal

/** A piece of API work that runs through the ApiManager, with one or more calls. */
abstract class InternalApiCommand<T> {
    protected abstract fun execute(manager: ApiManager): T

    internal fun executeWith(manager: ApiManager): T = execute(manager)
}
