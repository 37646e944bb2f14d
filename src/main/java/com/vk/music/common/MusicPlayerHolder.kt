package com.vk.music.common

import com.vk.music.player.PlayerModel

/** The app's one player model, for the widgets, bridges and screens. */
object MusicPlayerHolder {
    @JvmStatic
    val playerModel by lazy { PlayerModel() }
}
