package com.vk.stat.scheme

/** A recommended app as the scheme counts it. */
data class SchemeStatRecommendedItem(val appId: Int, val stat: SchemeStat)
