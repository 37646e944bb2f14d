package com.dalsaza.lite.audio.utils

import android.content.Context
import android.media.AudioManager

/** The audio helpers of the player and the live covers. */
object Utils {
    @JvmStatic
    fun getAudioManager(context: Context) = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
