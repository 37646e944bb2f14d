package com.dalsaza.lite.audio.player.ads

import android.content.Context
import com.dalsaza.lite.audio.player.MediaPlayerHelperI
import com.my.target.i3.InstreamAudioAdPlayer

/** The player the ad SDK plays its ads through: a helper of its own, under the ad player's id. */
class InstreamAudioAdPlayerAdapter(
    type: MediaPlayerHelperI.Type,
    context: Context,
    id: Int,
    listener: MediaPlayerHelperI.MediaPlayerHelperListener,
    releaseOnStop: Boolean
) : InstreamAudioAdPlayer {
    private val helper = MediaPlayerHelperI.Factory.create(type, context, id, listener, releaseOnStop)

    fun setVolume(volume: Float) = helper.setVolume(volume)

    fun seekTo(millis: Int) = helper.seekTo(millis)

    fun getBufferedPercentage() = helper.getBufferedPercentage()

    fun getCurrentPosition() = helper.getCurrentPosition()

    fun stop() = helper.stop()

    fun release() = helper.release()
}
