/*
 * Opens the profile editing web page and finishes with RESULT_OK once the page reports success.
 * ProfileEditNavigator stores a URL under KEY_URL. withSelectedTab and withCareerPage replace that
 * URL with a new one: the profile base, act=open, the previous URL's query and a page parameter.
 * onCreate then builds its own profile URL with the default parameters and the language, and
 * copies only the stored URL's query parameters onto it. The stored URL's host and path are never
 * used.
 */
package com.vk.webapp.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.vk.core.util.LangUtils
import com.vk.core.util.UriExt
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment
import com.vk.webapp.bridges.UiFragmentAndroidBridge
import com.vk.webapp.internal.data.JsApiMethodType
import com.vk.core.util.ThreadUtils

class ProfileEditFragment : VkUiFragment() {
    private val bridge = ProfileEditBridge()

    override val androidBridge: ProfileEditBridge
        get() = bridge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = Uri.Builder()
            .scheme("https")
            .authority(VkUiFragment.getVkUiHost())
            .appendPath("profile")
        UriExt.appendDefaultParams(builder)
        builder.appendQueryParameter("lang", LangUtils.getLanguage())
        val args = arguments!!
        val url = args.getString(KEY_URL)
        if (url != null) {
            val uri = Uri.parse(url)
            // Each distinct name is copied once with its first value. A stored
            // "?act=open&act=edit" therefore yields act=open.
            for (queryParamName in uri.queryParameterNames) {
                builder.appendQueryParameter(queryParamName, uri.getQueryParameter(queryParamName))
            }
        }
        loadUrl(builder.build().toString())
    }

    class ProfileEditNavigator @JvmOverloads constructor(url: String? = null) : Navigator(
        ProfileEditFragment::class.java
    ) {
        companion object {}

        init {
            // The value is stored even when it is null. In that case onCreate adds no extra
            // parameters.
            args.putString(KEY_URL, url)
        }

        // Carries over the query parameters of the url passed to the constructor
        private fun appendUrlQuery(uriBuilder: Uri.Builder) {
            val url = args.getString(KEY_URL)
            if (!url.isNullOrBlank()) {
                val uri = Uri.parse(url)
                for (queryParamName in uri.queryParameterNames) {
                    uriBuilder.appendQueryParameter(
                        queryParamName,
                        uri.getQueryParameter(queryParamName)
                    )
                }
            }
        }

        private fun buildProfileUrl(): Uri.Builder {
            val builder = Uri.Builder()
                .scheme("https")
                .authority(VkUiFragment.getVkUiHost())
                .appendPath("profile")
            UriExt.appendDefaultParams(builder)
            builder.appendQueryParameter("act", "open")
            // The earlier query goes after act=open. A constructor url "?act=edit&x=1" therefore
            // becomes act=open&act=edit&x=1, and onCreate keeps act=open and x=1.
            appendUrlQuery(builder)
            return builder
        }

        fun withSelectedTab(tabName: String?): ProfileEditNavigator {
            val builder = buildProfileUrl()
            // Calling withSelectedTab and then withCareerPage appends page=career after
            // page=education. onCreate keeps the first value, so the page stays education.
            builder.appendQueryParameter("page", "education")
            builder.appendQueryParameter("selectedTab", tabName)
            args.putString(KEY_URL, builder.toString())
            return this
        }

        fun withCareerPage(): ProfileEditNavigator {
            val builder = buildProfileUrl()
            builder.appendQueryParameter("page", "career")
            args.putString(KEY_URL, builder.toString())
            return this
        }
    }

    inner class ProfileEditBridge : UiFragmentAndroidBridge(delegate) {
        @JavascriptInterface
        @SuppressLint()
        fun VKWebAppProfileEditSuccess(params: String?) {
            // The success call is acted on only when checkCall accepts this method and its params.
            // The finish is posted to the UI thread because bridge calls arrive off it.
            if (checkCall(JsApiMethodType.PROFILE_EDIT_SUCCESS, params, "")) {
                ThreadUtils.runOnUiThread(Runnable {
                    this@ProfileEditFragment.finishWithResult(Activity.RESULT_OK)
                })
            }
        }
    }

    private companion object {
        /**
         * The same key is written by ProfileEditNavigator and read in onCreate. Both must use this
         * constant for the stored URL to be found.
         */
        const val KEY_URL = "url"
    }
}
