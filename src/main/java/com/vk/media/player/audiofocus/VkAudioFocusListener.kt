package com.vk.media.player.audiofocus

import android.media.AudioManager

/** Hears the audio focus change of what asked for it. */
abstract class VkAudioFocusListener : AudioManager.OnAudioFocusChangeListener
