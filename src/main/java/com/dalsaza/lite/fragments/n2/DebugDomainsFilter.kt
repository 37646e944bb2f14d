/*
 * Turns one debug domain name into API hostnames appended to the caller's list; blank input adds
 * the default host, and input containing the base domain adds nothing.
 */
package com.dalsaza.lite.fragments.n2

import android.text.TextUtils

class DebugDomainsFilter {

    fun addDomains(domains: ArrayList<String>, domain: String) {
        // Strip leading and trailing control characters and spaces
        val trimmed = domain.trim { it <= ' ' }

        if(TextUtils.isEmpty(domain) || TextUtils.isEmpty(trimmed)) {
            domains.add("api.vk.com")
        } else {

            if(domain.contains("vk.com")) return

            // Listed environments get two prefixed hosts; other names get three, e.g. dev yields
            // dev, tk-dev and k-dev under the same suffix.
            if(trimmed in environments) {
                domains.add("r-$trimmed.api.cs7777.vk.com")
                domains.add("rk-$trimmed.api.cs7777.vk.com")
            } else {
                domains.add("$trimmed.api.cs7777.vk.com")
                domains.add("tk-$trimmed.api.cs7777.vk.com")
                domains.add("k-$trimmed.api.cs7777.vk.com")
            }
        }
    }

    private companion object {
        val environments = arrayListOf("master", "staging", "production")
    }
}
