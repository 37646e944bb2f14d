/*
 * Opens the security-settings web page in onCreate. Its URL is built from the web host, the
 * default parameters and the language, plus the query parameters of an optional "ref_uri"
 * argument. SecurityNavigator sets that argument when withRefUri is called.
 */
package com.vk.webapp.fragments

import android.net.Uri
import android.os.Bundle
import com.vk.core.util.LangUtils
import com.vk.core.util.UriExt
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment

class SecurityFragment : VkUiFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appUrl = Uri.Builder()
                .scheme("https")
                .authority(VkUiFragment.getVkUiHost())
                .appendPath("settings_security")
                .let(UriExt::appendDefaultParams)
                .appendQueryParameter("lang", LangUtils.getLanguage())

        val refUri = arguments?.getString("ref_uri")?.let(Uri::parse)
        if (refUri != null) {
            // Each query name except "act" is copied with its first value only; with no ref_uri,
            // only the base parameters are sent.
            for (parameter in refUri.queryParameterNames) {
                if (parameter != "act") {
                    appUrl.appendQueryParameter(parameter, refUri.getQueryParameter(parameter))
                }
            }
        }
        loadUrl(appUrl.build().toString())
    }

    class SecurityNavigator : Navigator(SecurityFragment::class.java) {
        fun withRefUri(refUri: String): SecurityNavigator {
            args.putString("ref_uri", refUri)
            return this
        }
    }
}
