/*
 * Mirrors video player events into a per-video vigo session and into MediaMetricsVideo. Each event
 * method posts its vigo call onto a VkExecutors executor, where start also replaces session and
 * listener, and then calls metrics directly on the caller's thread. setProvider has to run before
 * onPlayerPlay, onPlayerPaused or onPlayerRelease and before any heartbeat read, because provider
 * is lateinit and all of these read it. A session exists only after start runs with vigo enabled
 * and a new video id; until then the nullable session and listener turn every vigo call into a
 * no-op.
 */
package com.vk.vigo

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.vk.bridges.VideoBridge
import com.vk.core.concurrent.VkExecutors
import com.vk.log.L
import com.vk.reef.dto.ContentState
import com.vk.video.metrics.MediaMetricsVideo
import vigo.sdk.VigoSession
import vigo.sdk.content.VigoPlayerStates
import vigo.sdk.listeners.VigoHeartbeatDataProvider
import vigo.sdk.listeners.VigoPlayerListener

class VigoVideo {

    /**
     * Returned by startWithoutPlayer and replaced with each new session; it stays null until the
     * first one.
     */
    private var listener: VigoPlayerListener? = null

    private var session: VigoSession? = null

    private lateinit var provider: PlayerProgress

    /**
     * Id of the video the current session covers; start compares against it to decide whether a
     * new session is needed.
     */
    private var videoId: String? = null

    private fun postToExecutor(block: () -> Unit) {
        val executor = VkExecutors.scheduledExecutor()
        executor.execute(block)
    }

    /**
     * The same progress source feeds the vigo heartbeat and, through ProviderAdapter, the metrics
     * side.
     */
    fun setProvider(provider0: PlayerProgress) {
        provider = provider0
        metrics.setProvider(ProviderAdapter(provider0))
    }

    fun setHost(uri: Uri?) {
        postToExecutor {
            session?.setHost(uri)
        }
        metrics.setHost(uri)
    }

    /**
     * Maps the negative quality codes to a percentage: -1 and -3 become 0, -2 becomes 100, and any
     * other value passes through unchanged, so 50 stays 50.
     */
    private fun toPercent(percent: Int): Int {
        return when (percent) {
            -1 -> 0
            -2 -> 100
            -3 -> 0
            else -> percent
        }
    }

    /**
     * Only the vigo side converts the quality and takes the second element of size, narrowing them
     * to Byte and Short; metrics get the raw quality and the whole pair.
     */
    fun onQualityChanged(quality: Int, size: Pair<Int?, Int>, videoContentId: ContentState.Quality?) {
        postToExecutor {
            session?.bitrateChange(null, toPercent(quality).toByte(), size.second.toShort())
        }
        metrics.onQualityChanged(quality, size)
    }

    fun onTracksChanged(auto: Boolean, bitrate: Int, height: Int, duration: Long, position: Long) {
        postToExecutor {
            listener?.onTracksChanged(auto, bitrate, height, duration, position)
        }
        metrics.onTracksChanged(auto, bitrate, height, duration, position)
    }

    fun onPlayerError(error: Throwable?) {
        postToExecutor {
            listener?.onPlayerError(error)
        }
        metrics.onPlayerError(error)
    }

    fun onPlayerPlay() {
        // Duration and position are read here on the caller's thread, so the posted vigo call
        // reports values from the moment of the event rather than from when the executor runs.
        val duration = provider.getDuration()
        val position = provider.getCurrentPosition()
        postToExecutor {
            listener?.onPlayerPlay(duration, position)
        }
        metrics.onPlayerPlay()
    }

    fun onPlayerPaused() {
        val duration = provider.getDuration()
        val position = provider.getCurrentPosition()
        postToExecutor {
            listener?.onPlayerPaused(duration, position)
        }
        metrics.onPlayerPaused()
    }

    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int, duration: Long, position: Long, bufferedPercent: Int) {
        postToExecutor {
            listener?.onPlayerStateChanged(playWhenReady, toPlayerState(playbackState), duration, position, bufferedPercent)
        }
        metrics.onPlayerStateChanged(playWhenReady, playbackState, duration, position, bufferedPercent)
    }

    fun onPositionDiscontinuity(reason: Int, playerContentPosition: Long, duration: Long, position: Long) {
        postToExecutor {
            listener?.onPositionDiscontinuity(reason, playerContentPosition, duration, position)
        }
        metrics.onPositionDiscontinuity(reason, playerContentPosition, duration, position)
    }

    // Player state codes: 1 idle, 2 buffering, 3 ready, 4 ended
    private fun toPlayerState(playbackState: Int): VigoPlayerStates {
        // Any code outside 1..4 falls back to STATE_IDLE.
        return when (playbackState) {
            1 -> VigoPlayerStates.STATE_IDLE
            2 -> VigoPlayerStates.STATE_BUFFERING
            3 -> VigoPlayerStates.STATE_READY
            4 -> VigoPlayerStates.STATE_ENDED
            else -> VigoPlayerStates.STATE_IDLE
        }
    }

    fun onLoadingChanged(isLoading: Boolean) {
        postToExecutor {
            listener?.onLoadingChanged(isLoading)
        }
        metrics.onLoadingChanged(isLoading)
    }

    fun onPlayerRelease() {
        val duration = provider.getDuration()
        val position = provider.getCurrentPosition()
        postToExecutor {
            listener?.onPlayerRelease(duration, position)
        }
        metrics.onPlayerRelease()
    }

    fun start(newVideoId: String?, url: String?, autoPlay: Boolean, referrer: String?, isLive: Boolean) {
        postToExecutor {
            if (!Vigo.useVigo) {

            } else {
                // A repeated start with the same id keeps the running session instead of opening a
                // second one, while metrics.start below still runs every time.
                if (videoId != newVideoId) {
                    // The old session is stopped here, before session points at the new one;
                    // metrics handle the switch in their own start.
                    if (videoId != null) session?.stop()
                    videoId = newVideoId
                    // The arguments go to chooseSvcid by position: autoPlay fills isVideoLoaded
                    // and isLive fills isHls.
                    val svcId = chooseSvcid(autoPlay, isLive, referrer)
                    // Every new session is started with 100 as its auto quality value.
                    startSession(url, newVideoId, 100, svcId)
                }
            }
        }
        metrics.start(newVideoId, url, autoPlay, referrer, isLive)
    }

    /**
     * Live takes priority over autoplay. With the default ids, isHls true gives S_5D22 whatever
     * isVideoLoaded is, isHls false with isVideoLoaded true gives S_5D19, and both false give
     * S_5D18. The alternative flag swaps these for S_5D62, S_5D61 and S_5D60.
     */
    private fun chooseSvcid(isVideoLoaded: Boolean, isHls: Boolean, referrer: String?): Vigo.SVCID {
        return if (isHls) {
            if (VideoBridge.get().useAlternativeVigoSvcids())
                Vigo.SVCID.S_5D62
            else
                Vigo.SVCID.S_5D22
        } else {
            if (isVideoLoaded) {
                if (VideoBridge.get().useAlternativeVigoSvcids())
                    Vigo.SVCID.S_5D61
                else
                    Vigo.SVCID.S_5D19
            } else {
                if (VideoBridge.get().useAlternativeVigoSvcids()) {
                    Vigo.SVCID.S_5D60
                } else {
                    Vigo.SVCID.S_5D18
                }
            }
        }
    }

    /**
     * Stops the vigo session on the executor and ends the metrics side on the calling thread.
     */
    fun stop() {
        postToExecutor {
            session?.stop()
        }
        metrics.stop()
    }

    /**
     * This is initialized during construction even though it is declared after the methods, so it
     * is ready for any call made on a constructed instance.
     */
    private val metrics = MediaMetricsVideo()

    interface PlayerProgress {

        fun getBufferedPercentage(): Int

        fun getCurrentPosition(): Long

        fun getDuration(): Long

    }

    /**
     * Lets the PlayerProgress given to setProvider also serve as MediaMetricsVideo's progress
     * interface, by plain delegation.
     */
    private class ProviderAdapter(private val progress: PlayerProgress) : MediaMetricsVideo.PlayerProgress {

        override fun getBufferedPercentage(): Int {
            return progress.getBufferedPercentage()
        }

        override fun getCurrentPosition(): Long {
            return progress.getCurrentPosition()
        }

        override fun getDuration(): Long {
            return progress.getDuration()
        }
    }

    private fun startSession(url: String?, videoId: String?, autoQuality: Int, useSvcId: Vigo.SVCID) {
        // Builds a fresh session from the shared lazy builder, so the first call here also
        // triggers that builder's one-time network setup.
        session = Vigo.vigoBootstrapBuilder.build(useSvcId.getSvcid())
        // The heartbeat object reads provider each time the SDK asks rather than copying values
        // once, and the SDK receives a Handler bound to the main looper.
        this.listener = session?.startWithoutPlayer(
                null,
                videoId,
                autoQuality.toByte(),
                false,
                object : VigoHeartbeatDataProvider {
                    override fun getBufferedPercentage(): Int {
                        return provider.getBufferedPercentage()
                    }

                    override fun getCurrentPosition(): Long {
                        return provider.getCurrentPosition()
                    }

                    override fun getDuration(): Long {
                        L.log("vigox")
                        return provider.getDuration()
                    }

                },
                Handler(Looper.getMainLooper()))
    }

}
