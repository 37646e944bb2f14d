/*
 * Wraps one API method call as a Callable that builds and synchronously runs its request,
 * returning the raw body.
 */
package com.vk.webapp.helpers

import java.util.concurrent.Callable

internal class RequestCallable(
        private val methodName: String,
        private val params: Map<String, String>?
) : Callable<String> {

    override fun call(): String {
        return WebAppApiHelper.executeRequest(methodName, WebAppApiHelper.createRequest(methodName, params))
    }
}
