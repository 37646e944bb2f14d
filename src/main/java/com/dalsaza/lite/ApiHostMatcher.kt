/*
 * Tests whether a host equals the active API host: the overridden host if one is set, otherwise
 * api.vk.com.
 */
package com.dalsaza.lite

import com.vk.api.base.ApiConfig

object ApiHostMatcher : (String) -> Boolean {
    override fun invoke(host: String): Boolean {
        val baseUrl = if (ApiConfig.config.isApiHostOverridden()) ApiConfig.config.getApiHost() else "api.vk.com"
        return host == baseUrl
    }
}
