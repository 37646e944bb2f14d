/*
 * Adapts a Kotlin lambda into an RxJava Consumer and discards whatever the lambda returns.
 */
package com.vk.search.fragment

import io.reactivex.functions.Consumer

class CallbackConsumer(private val callback: (Any?) -> Any) : Consumer<Any?> {
    override fun accept(o: Any?) {
        callback(o)
    }
}
