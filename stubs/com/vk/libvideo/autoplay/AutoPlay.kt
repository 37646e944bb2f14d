package com.vk.libvideo.autoplay

import android.view.TextureView
import com.dalsaza.lite.LiteApplication
import com.vk.dto.common.VideoFile
import com.vk.libvideo.VideoTracker
import com.vk.libvideo.ui.VideoView
import com.vk.reef.dto.ReefVideoPlayerState
import com.vk.statistic.Statistic

/**
 * Stand-in for the video player's autoplay (a media player is not rebuilt here): one per video,
 * shared by the views that show it. It keeps the player's state (attached view, playing,
 * position, volume, speed, quality, subtitles) and plays by the clock; no frame is decoded.
 * getPlayer() is the prepared player, this same object once prepare() ran.
 */
class AutoPlay(val video: VideoFile) {
    private val tracker = VideoTracker()
    private var prepared = false
    private var attachedTo: TextureView? = null
    private var startedAt = 0L
    private var position = 0L
    private var volume = 1f
    private var speed = 1f
    private var quality = QUALITIES.first()
    private var subtitle = -1
    var config: AutoPlayConfig? = null
        private set
    var source: String? = null
        private set

    fun getVideoTracker() = tracker

    fun setSource(referrer: String?, statistic: Statistic?, context: String?) {
        source = context ?: referrer
    }

    fun prepare() {
        prepared = true
    }

    fun getPlayer(): AutoPlay? = if (prepared) this else null

    fun attach(tag: String, view: TextureView, config: AutoPlayConfig) {
        attachedTo = view
        this.config = config
        if (config.autoPlay) play()
    }

    fun detach(view: VideoView) {
        if (attachedTo === view.getVideoView()) {
            pause()
            attachedTo = null
        }
    }

    fun isAttachedTo(view: TextureView?) = view != null && attachedTo === view

    fun isPlaying() = startedAt != 0L

    /** Telemetry's view of this player (Reef's player adapter), when telemetry runs. */
    private val reefAdapter = LiteApplication.reef?.exoAdapter

    fun play() {
        if (attachedTo != null && !isPlaying()) {
            startedAt = System.currentTimeMillis()
            reefAdapter?.startSession("${video.ownerId}_${video.videoId}", video.videoId.toString(), false, source.orEmpty(), false)
            reefAdapter?.onBuffering(getPosition(), video.duration * 1000L)
        }
    }

    fun pause() {
        if (isPlaying()) reefAdapter?.onPlayerStateChanged(false, ReefVideoPlayerState.STATE_READY, getPosition(), video.duration * 1000L)
        position = getPosition()
        startedAt = 0L
    }

    fun stop() {
        pause()
        position = 0L
        reefAdapter?.stopPlayback()
    }

    /** Milliseconds played, at the playback speed, within the video's length. */
    fun getPosition(): Long {
        val played = if (isPlaying()) ((System.currentTimeMillis() - startedAt) * speed).toLong() else 0L
        val length = video.duration * 1000L
        return (position + played).let { if (length > 0) it.coerceAtMost(length) else it }
    }

    fun seekTo(toPosition: Int) {
        position = toPosition.toLong()
        if (isPlaying()) startedAt = System.currentTimeMillis()
    }

    fun getVolume() = volume

    fun setVolume(volume: Float) {
        this.volume = volume.coerceIn(0f, 1f)
    }

    fun getPlaybackSpeed() = speed

    fun setPlaybackSpeed(speed: Float) {
        position = getPosition()
        if (isPlaying()) startedAt = System.currentTimeMillis()
        this.speed = speed
    }

    /** The heights the video comes in; the stand-in offers those up to the video's own. */
    fun getQualities(): List<Int> = QUALITIES.filter { it <= maxOf(video.height, QUALITIES.first()) }

    fun getCurrentQuality() = quality

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    /** The video's subtitle tracks: none in the stand-in, whose videos carry no tracks. */
    fun getSubtitles(): List<String> = emptyList()

    fun getSubtitle() = subtitle

    fun selectSubtitles(index: Int) {
        subtitle = if (index in getSubtitles().indices) index else -1
    }

    companion object {
        val QUALITIES = listOf(240, 360, 480, 720, 1080)
    }
}
