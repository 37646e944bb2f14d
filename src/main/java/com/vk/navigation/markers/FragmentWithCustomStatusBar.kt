package com.vk.navigation.markers

/** A screen with a status bar of its own colour. */
interface FragmentWithCustomStatusBar {
    fun getStatusBarColor(): Int
}
