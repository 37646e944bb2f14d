package com.dalsaza.lite.audio.player.ads

import android.content.Context
import com.my.target.i3.InstreamAudioAdPlayer
import com.my.target.i3.InstreamAudioAds
import com.vk.dto.account.AudioAdConfig
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.PlayerAction

/**
 * The ads around one track: each roll asks the ad SDK, whose stand-in has no ad, so the roll ends
 * at once ([Callback.onFinished]) and the track plays; no ad is ever active, seekable or skippable.
 */
class AudioAd(
    private val context: Context,
    private val track: MusicTrack?,
    private val playerProvider: PlayerProvider,
    private val listener: Listener,
    private val launchContext: MusicPlaybackLaunchContext?
) {
    interface PlayerProvider {
        fun getAdPlayer(): InstreamAudioAdPlayer
    }

    interface Listener {
        fun onAdPlayerSwitched()
    }

    fun interface Callback {
        fun onFinished()
    }

    fun play(type: AudioAdConfig.Type, callback: Callback) = play(type, callback, 0)

    fun play(type: AudioAdConfig.Type, callback: Callback, second: Int) {
        if (!InstreamAudioAds.hasAd(type.name)) {
            callback.onFinished()
        }
    }

    fun hasMidrollAt(second: Int) = InstreamAudioAds.hasAd(AudioAdConfig.Type.MIDROLL.name)

    fun isSeekable() = false

    fun isSkipAllowed() = true

    fun isSkipAvailable() = false

    fun skip() {}

    fun pause() = false

    fun resume() = false

    fun getDuration() = 0L

    fun getActions(): Array<PlayerAction>? = null

    fun release() {}

    companion object {
        @JvmStatic
        fun isActive(ad: AudioAd?) = false
    }
}
