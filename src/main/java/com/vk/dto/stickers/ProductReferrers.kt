package com.vk.dto.stickers

/** Where a purchase of a pack comes from, as the store counts it. */
object ProductReferrers {
    /** From the stickers suggested for a keyword. */
    @JvmStatic
    fun fromSource(keyword: String) = "suggestion_$keyword"
}
