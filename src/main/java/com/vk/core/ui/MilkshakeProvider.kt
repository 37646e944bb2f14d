package com.vk.core.ui

/** How the Milkshake design separates a list's rows: above and below each one, 0 nothing, 1 a gap. */
interface MilkshakeProvider {
    fun getTopMode(position: Int): Int

    fun getBottomMode(position: Int): Int
}
