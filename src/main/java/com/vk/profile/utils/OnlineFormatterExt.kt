package com.vk.profile.utils

import com.vk.core.formatters.OnlineFormatter
import com.vk.dto.user.UserProfile

/** The online line of a profile's header. */
object OnlineFormatterExt {
    @JvmStatic
    fun formatOnline(formatter: OnlineFormatter, profile: UserProfile) = formatter.format(profile.online)
}
