package com.vk.core.ui

/** How the Milkshake design separates a list's rows: above and below each one, 0 nothing, 1 a gap. */
interface MilkshakeProvider {
    fun getTopMode(position: Int) = 0

    fun getBottomMode(position: Int) = 0

    /** The gaps at a row's sides. */
    fun getLeadingOffset(position: Int) = 0

    fun getTrailingOffset(position: Int) = 0

    /** The gap below a row. */
    fun getItemOffset(position: Int) = 0
}
