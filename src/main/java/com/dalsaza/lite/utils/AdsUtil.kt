package com.dalsaza.lite.utils

import android.content.Context
import com.vk.common.links.LinkProcessor

/** Opens an ad's link in the app (the app's own links) or with its app. */
object AdsUtil {
    @JvmStatic
    fun openUrl(context: Context, url: String, referrer: String?) = LinkProcessor.open(context, url)
}
