package com.vk.libvideo.ui

import com.vk.libvideo.VideoTracker

/** Stand-in (the maker's video library can't be had): what the player's view asks of its screen. */
interface VideoViewCallback {
    fun getPlayerType(): VideoTracker.PlayerType
    fun isWithoutMenuFlag(): Boolean
    fun onMenuItemSelected(menuItemId: Int)
    fun scheduleConfigUpdate()
    fun dismiss()
    fun onStop()
}
