/*
 * Web screen that loads an https page at the stats path on the host from
 * VkUiFragment.getVkUiHost(), with default query parameters and the current language appended.
 * Builder opens it through Navigator and can put a tab number into the arguments.
 */
package com.vk.stats

import android.net.Uri
import android.os.Bundle
import com.vk.core.util.LangUtils
import com.vk.core.util.UriExt
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.webapp.VkUiFragment

class StatsFragment : VkUiFragment() {
    class Builder : Navigator(StatsFragment::class.java) {
        fun setTab(tab: Int): Builder {
            args.putInt(NavigatorKeys.TAB, tab)
            return this
        }
    }

    companion object {
        internal const val URL_PATH = "stats"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = Uri.Builder().scheme("https")
                .authority(VkUiFragment.getVkUiHost())
                .appendPath(URL_PATH)
        val uri = UriExt.appendDefaultParams(builder)
                .appendQueryParameter("lang", LangUtils.getLanguage())
                .build()
        loadUrl(uri.toString())
    }
}
