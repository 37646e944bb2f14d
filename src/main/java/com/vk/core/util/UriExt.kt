package com.vk.core.util

import android.net.Uri
import com.vk.api.base.ApiConfig
import com.vk.core.ui.themes.VKThemeHelper

object UriExt {
    /** The parameters every page of the web apps takes: the API version the app speaks and its colour scheme. */
    @JvmStatic
    fun appendDefaultParams(builder: Uri.Builder): Uri.Builder = builder
        .appendQueryParameter("api_version", ApiConfig.API_VERSION)
        .appendQueryParameter("scheme", VKThemeHelper.getCurrentTheme().getName())
}
