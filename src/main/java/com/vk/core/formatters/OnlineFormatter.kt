package com.vk.core.formatters

import android.content.Context
import com.dalsaza.lite.R
import com.vk.dto.user.OnlineInfo

/** The online line of a user: "online" while the user shows it, nothing otherwise (the API gives no last-seen time here). */
class OnlineFormatter(private val context: Context) {
    fun format(info: OnlineInfo?): CharSequence = if (info?.isOnline == true) context.getString(R.string.online) else ""
}
