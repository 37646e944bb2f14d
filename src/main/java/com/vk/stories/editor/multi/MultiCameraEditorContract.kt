package com.vk.stories.editor.multi

import com.vk.music.stories.MusicStoriesPlayer
import io.reactivex.Observable

/**
 * The editor as the music dialog drives it: the story's music (a clip of a track, from and to ms)
 * and the video under it. A multi-camera story is several clips; its music may not outlast them.
 */
interface MultiCameraEditorContract {
    fun isMultiCamera(): Boolean

    /** The longest music clip the story takes, in ms. */
    fun getMaxDuration(): Int

    /** Takes the clip as the story's music and plays it; loop repeats it. */
    fun setMusic(path: String, startMs: Int, endMs: Int, loop: Boolean)

    fun setMusicRange(startMs: Int, endMs: Int)

    fun playMusic()

    fun pauseMusic()

    fun stopMusic()

    /** Plays the music the story had before the dialog again. */
    fun restoreMusic()

    fun getMusicState(): MusicStoriesPlayer.State

    fun observeMusicState(): Observable<MusicStoriesPlayer.State>

    fun pauseVideo()

    fun resumeVideo()

    fun setVideoLooping(looping: Boolean)
}
