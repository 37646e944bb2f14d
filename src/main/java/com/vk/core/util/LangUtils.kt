package com.vk.core.util

import com.vk.api.base.ApiConfig

object LangUtils {
    /** The language the app asks the server for, as its pages take it. */
    @JvmStatic
    fun getLanguage(): String = ApiConfig.config.getLang()
}
