package com.vk.audioipc.core

import com.vk.music.player.AdvertisementInfo
import com.vk.music.player.LoopMode
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerMode

/** The music player as the app's screens see it (PlayerAdapter over the service's Player). */
interface AudioPlayer {
    val state: PlayState

    val currentIndex: Int

    val advertisementInfo: AdvertisementInfo?

    val playerMode: PlayerMode

    fun getLoopMode(): LoopMode

    fun hasCurrentTrack(): Boolean

    fun addListener(listener: AudioPlayerListener?)

    fun removeListener(listener: AudioPlayerListener?)
}
