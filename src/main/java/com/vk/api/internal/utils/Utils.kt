package com.vk.api.internal.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object Utils {
    /** Another app takes the communities' mail links: the communities' own app. */
    fun isCommunityAppInstalled(context: Context) = context.packageManager
        .queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("vk://vk.com/mail?community=1")), 0)
        .any { it.activityInfo.packageName != context.packageName }
}
