/*
 * Wraps the given API method name as a request pinned to version 5.119.
 */
package com.vk.profile.ui.community

import com.vk.api.base.ApiRequest

class HideWarningRequest(method: String) : ApiRequest<Any>(method) {
    private val apiVersion: String = "5.119"

    override fun getVersion(): String {
        return apiVersion
    }
}
