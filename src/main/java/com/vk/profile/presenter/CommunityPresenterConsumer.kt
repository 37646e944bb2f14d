package com.vk.profile.presenter

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to an Rx consumer.
 */
internal class CommunityPresenterConsumer(private val function: (t: Any?) -> Unit) : Consumer<Any> {

    /**
     * Nulls are passed through unchanged, so the wrapped function must accept them.
     */
    override fun accept(t: Any?) {
        function.invoke(t)
    }

}
