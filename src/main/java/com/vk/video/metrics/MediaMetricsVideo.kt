package com.vk.video.metrics

import android.net.Uri
import com.dalsaza.lite.data.Analytics

/**
 * The measurements of one video's playback, from start to stop: the time to the first play, the
 * buffering, seeks, quality changes and errors, the position reached; stop (or the player's
 * release) sends them as one "video_metrics" analytics event.
 */
class MediaMetricsVideo {
    interface PlayerProgress {
        fun getBufferedPercentage(): Int
        fun getCurrentPosition(): Long
        fun getDuration(): Long
    }

    private var provider: PlayerProgress? = null
    private var host: String? = null
    private var videoId: String? = null
    private var startedAt = 0L
    private var firstPlayAt = 0L
    private var bufferings = 0
    private var seeks = 0
    private var errors = 0
    private var height = 0

    fun setProvider(provider: PlayerProgress) {
        this.provider = provider
    }

    fun setHost(uri: Uri?) {
        host = uri?.host
    }

    fun start(videoId: String?, url: String?, autoPlay: Boolean, referrer: String?, isLive: Boolean) {
        if (videoId == this.videoId) return
        stop()
        this.videoId = videoId
        if (host == null) host = url?.let { Uri.parse(it).host }
        startedAt = System.currentTimeMillis()
        firstPlayAt = 0L
        bufferings = 0
        seeks = 0
        errors = 0
    }

    fun onQualityChanged(quality: Int, size: Pair<Int?, Int>) {
        height = size.second
    }

    fun onTracksChanged(auto: Boolean, bitrate: Int, height: Int, duration: Long, position: Long) {
        this.height = height
    }

    fun onPlayerError(error: Throwable?) {
        errors++
    }

    fun onPlayerPlay() {
        if (firstPlayAt == 0L) firstPlayAt = System.currentTimeMillis()
    }

    /** A pause changes nothing that is measured. */
    fun onPlayerPaused() {}

    /** Playback state 2 is buffering. */
    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int, duration: Long, position: Long, bufferedPercent: Int) {
        if (playbackState == 2) bufferings++
    }

    fun onPositionDiscontinuity(reason: Int, playerContentPosition: Long, duration: Long, position: Long) {
        seeks++
    }

    /** Loading is counted by the buffering state. */
    fun onLoadingChanged(isLoading: Boolean) {}

    fun onPlayerRelease() = stop()

    fun stop() {
        val id = videoId ?: return
        videoId = null
        Analytics.event("video_metrics").addParam("video_id", id).addParam("host", host)
            .addParam("startup_ms", if (firstPlayAt == 0L) -1 else firstPlayAt - startedAt)
            .addParam("bufferings", bufferings).addParam("seeks", seeks).addParam("errors", errors).addParam("height", height)
            .addParam("position", provider?.getCurrentPosition() ?: 0L).send()
        host = null
    }
}
