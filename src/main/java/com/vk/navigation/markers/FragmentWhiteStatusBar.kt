package com.vk.navigation.markers

/** A screen with a status bar of its own colour; a white one has dark icons. */
interface FragmentWhiteStatusBar : FragmentWithCustomStatusBar {
    fun isWhiteStatusBar() = true

    override fun getStatusBarColor() = android.graphics.Color.WHITE
}
