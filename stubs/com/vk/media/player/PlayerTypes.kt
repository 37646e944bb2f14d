package com.vk.media.player

import com.vk.libvideo.autoplay.AutoPlay

/**
 * Stand-in (media player, see AutoPlay): the player's kind and the speed menu's items, whose ids
 * are the speed in hundredths (25 is 0.25x).
 */
object PlayerTypes {
    const val TYPE_STAND_IN = 0
    val SPEED_ITEMS = listOf(25, 50, 75, 100, 125, 150, 200)

    @JvmStatic
    fun getType(player: AutoPlay) = TYPE_STAND_IN

    /** The speed of a speed item, 0f for any other id. */
    @JvmStatic
    fun getSpeed(menuItemId: Int) = if (menuItemId in SPEED_ITEMS) menuItemId / 100f else 0f
}
