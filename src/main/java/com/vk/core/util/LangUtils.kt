package com.vk.core.util

import java.util.Locale

object LangUtils {
    /** The device's language code, as the server's pages take it. */
    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language
}
