package com.vk.core.formatters

/** Times as the app's texts count them. */
object TimeAgoFormatter {
    fun millisToSeconds(millis: Long) = millis / 1000
}
