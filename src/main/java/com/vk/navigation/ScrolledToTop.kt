package com.vk.navigation

/** A screen that scrolls back to its top when its tab is tapped again; true where it did. */
interface ScrolledToTop {
    fun scrollToTop(): Boolean
}
