/*
 * Opens the support web page inside a VkUiFragment and passes it the credentials that the page's
 * JavaScript bridge will expose. launch puts the token, the secret and a support URL built by
 * buildSupportUrl into a Bundle, then opens the fragment through Navigator. In onCreate the
 * fragment installs HelpTokenBridge, which reads the token and secret once: it prefers the
 * arguments and otherwise uses the current AuthBridge session. onResume and onPause report the
 * support section to AppUseTime as opened and closed.
 */
package com.vk.webapp.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.vk.bridges.AuthBridge
import com.vk.core.util.LangUtils
import com.vk.core.util.UriExt
import com.vk.navigation.Navigator
import com.vk.stats.AppUseTime
import com.vk.webapp.VkUiFragment
import com.vk.webapp.bridges.AndroidBridge
import com.vk.webapp.bridges.UiFragmentAndroidBridge

class HelpFragment : VkUiFragment() {

    companion object {
        @JvmStatic
        fun launch(context: Context, accessToken: String? = null, secret: String? = null, url: String? = null) {
            val args = Bundle()
            args.putString("accessToken", accessToken)
            args.putString("secret", secret)
            args.putString("key_url", buildSupportUrl(url))

            val navigator = Navigator(HelpFragment::class.java, args)
            // setSkipAuth is called only when a token was given explicitly; with a null token the
            // Navigator keeps its own auth setting.
            if (accessToken != null) {
                navigator.setSkipAuth(true)
            }
            navigator.open(context)
        }

        fun buildSupportUrl(url: String?) = with(Uri.Builder()) {
            scheme("https")
            authority(VkUiFragment.getVkUiHost())
            appendPath("support")
            appendEncodedPath("#")
            appendPath("support")
            UriExt.appendDefaultParams(this)
            appendQueryParameter("lang", LangUtils.getLanguage())
            // A null or blank url adds nothing. Otherwise each distinct parameter name is copied
            // once with its first value, so "?a=1&a=2&b=3" contributes a=1 and b=3.
            if (!url.isNullOrBlank()) {
                val uri = Uri.parse(url)
                for (parameterName in uri.queryParameterNames) {
                    appendQueryParameter(parameterName, uri.getQueryParameter(parameterName))
                }
            }
            build().toString()
        }
    }

    override lateinit var androidBridge: AndroidBridge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bridge is assigned here, so reading androidBridge before onCreate throws, because
        // the property is lateinit.
        androidBridge = HelpTokenBridge()
    }

    override fun onPause() {
        super.onPause()
        AppUseTime.onSectionClosed(AppUseTime.Section.support, this)
    }

    override fun onResume() {
        super.onResume()
        AppUseTime.onSectionOpened(AppUseTime.Section.support, this)
    }

    // Falls back to the current session when no token was passed in the arguments
    fun getAccessToken(): String? {
        return arguments?.getString("accessToken").takeIf { !it.isNullOrBlank() } ?: AuthBridge.getInstance().accessToken()
    }

    /**
     * As with the token, a blank argument counts as missing, so secret="" falls back to
     * AuthBridge.
     */
    fun getSecret(): String? {
        return arguments?.getString("secret").takeIf { !it.isNullOrBlank() } ?: AuthBridge.getInstance().secret()
    }

    inner class HelpTokenBridge : UiFragmentAndroidBridge(delegate) {
        /**
         * Both values are read when the bridge is constructed in onCreate, so a session change
         * after that is not seen by the page.
         */
        override val secret: String? = this@HelpFragment.getSecret()
        override val accessToken: String? = this@HelpFragment.getAccessToken()
    }
}
