package com.vk.core.ui

/** A list whose rows show as the Milkshake design's cards: how many of the grid's columns a row takes. */
interface Provider {
    fun getSpanSize(position: Int) = 1
}
