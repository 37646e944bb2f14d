/*
 * Loads the privacy web page with the default parameters and the language. When
 * PrivacyNavigator.withClosedProfile set the flag in the arguments, it also adds closed_profile=1.
 */
package com.vk.webapp.fragments

import android.net.Uri
import android.os.Bundle
import com.vk.core.util.LangUtils
import com.vk.core.util.UriExt
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment

class PrivacyFragment : VkUiFragment() {

    private companion object {
        const val PATH_URL = "privacy"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = Uri.Builder()
            .scheme("https")
            .authority(VkUiFragment.getVkUiHost())
            .appendEncodedPath(PATH_URL)
        // appendDefaultParams returns the builder, which lets the language parameter be chained
        // onto it.
        val urlBuilder = UriExt.appendDefaultParams(builder)
            .appendQueryParameter("lang", LangUtils.getLanguage())

        // Missing arguments or a false flag leave closed_profile out of the URL entirely.
        if (arguments?.getBoolean("closed_profile", false) == true) {
            urlBuilder.appendQueryParameter("closed_profile", "1")
        }
        loadUrl(urlBuilder.build().toString())
    }

    class PrivacyNavigator : Navigator(PrivacyFragment::class.java) {
        fun withClosedProfile(): PrivacyNavigator {
            args.putBoolean("closed_profile", true)
            return this
        }
    }
}
