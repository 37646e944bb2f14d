package com.vk.emoji

/** A list a fast scroller can move through: the item to show for the scroller's place (0..1). */
interface ScrollPositionProvider {
    fun setPositionForScrollFraction(itemCount: Float): Int
}
