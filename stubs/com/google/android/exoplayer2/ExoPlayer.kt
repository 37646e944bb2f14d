/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2, not served): the classes that the audio
 * player's ExoPlayerHelper names, with the members it calls, as named there. SimpleExoPlayer plays
 * through Android's MediaPlayer: prepare a source, play when ready, pause, seek, position, duration,
 * buffering, the READY and ENDED states, errors, volume and speed.
 */
package com.google.android.exoplayer2

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultAllocator
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Of these callbacks the stub fires only onPlayerError, onPlayerStateChanged and
 * onPlaybackParametersChanged; ExoPlayer also reports loading, timeline, track, seek and
 * position-discontinuity events.
 */
interface Player {
    interface EventListener {
        fun onLoadingChanged(isLoading: Boolean)
        fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters)
        fun onPlayerError(error: ExoPlaybackException)
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)
        fun onPositionDiscontinuity(reason: Int)
        fun onRepeatModeChanged(repeatMode: Int)
        fun onSeekProcessed()
        fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int)
        fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray)
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}

class Timeline

class PlaybackParameters(@JvmField val speed: Float, @JvmField val pitch: Float)

/** A playback error: [type] tells which of [b] (source), [a] (renderer) or [c] (unexpected) holds the cause. */
class ExoPlaybackException(@JvmField val type: Int, cause: Exception) : Exception(cause) {
    fun a() = cause as Exception

    fun b() = cause as Exception

    fun c() = cause as Exception

    companion object {
        const val TYPE_SOURCE = 0
        const val TYPE_RENDERER = 1
        const val TYPE_UNEXPECTED = 2
    }
}

class DefaultLoadControl private constructor() {
    class Builder {
        fun setAllocator(allocator: DefaultAllocator) = this

        fun setBufferDurationsMs(minBufferMs: Int, maxBufferMs: Int, playbackMs: Int, rebufferMs: Int) = this

        fun setBackBuffer(backBufferMs: Int, retainFromKeyframe: Boolean) = this

        fun createDefaultLoadControl() = DefaultLoadControl()
    }
}

object ExoPlayerFactory {
    /**
     * The track selector and load control are ignored, so the builder's buffer settings change
     * nothing, unlike ExoPlayer, which buffers by them.
     */
    @JvmStatic
    fun newSimpleInstance(context: Context, trackSelector: DefaultTrackSelector, loadControl: DefaultLoadControl) = SimpleExoPlayer(context)
}

abstract class BasePlayer {
    /** Seeks to [positionMs]. */
    abstract fun a(positionMs: Long)

    abstract fun getBufferedPercentage(): Int
}

/** The player: Android's MediaPlayer under ExoPlayer's calls. */
class SimpleExoPlayer internal constructor(private val context: Context) : BasePlayer() {
    private val listeners = CopyOnWriteArrayList<Player.EventListener>()
    private val media = MediaPlayer()
    private var state = Player.STATE_IDLE
    private var playWhenReady = false
    private var prepared = false
    private var pendingSeekMs = -1L
    private var volume = 1f
    private var parameters = PlaybackParameters(1f, 1f)
    private var bufferedPercent = 0

    init {
        media.setOnPreparedListener {
            prepared = true
            applyParameters()
            if (pendingSeekMs >= 0) media.seekTo(pendingSeekMs.toInt())
            pendingSeekMs = -1
            if (playWhenReady) media.start()
            setState(Player.STATE_READY)
        }
        media.setOnCompletionListener { setState(Player.STATE_ENDED) }
        // ExoPlayer returns to BUFFERING when playback stalls; this stub stays READY and only
        // records the percent.
        media.setOnBufferingUpdateListener { _, percent -> bufferedPercent = percent }
        media.setOnErrorListener { _, what, extra ->
            prepared = false
            // Unlike ExoPlayer, this drop to IDLE after an error reaches no onPlayerStateChanged
            // call.
            state = Player.STATE_IDLE
            val error = ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, IOException("MediaPlayer error $what/$extra"))
            listeners.forEach { it.onPlayerError(error) }
            true
        }
    }

    private fun setState(state: Int) {
        this.state = state
        listeners.forEach { it.onPlayerStateChanged(playWhenReady, state) }
    }

    private fun applyParameters() {
        media.setVolume(volume, volume)
        media.playbackParams = PlaybackParams().setSpeed(parameters.speed).setPitch(parameters.pitch)
    }

    /** Adds an event listener. */
    fun b(listener: Player.EventListener) {
        listeners.add(listener)
    }

    /** Sets whether the player plays once it is ready. */
    fun b(playWhenReady: Boolean) {
        this.playWhenReady = playWhenReady
        // ExoPlayer reports a changed playWhenReady before preparing too; this stub reports
        // nothing until prepared, then reports even an unchanged value.
        if (prepared) {
            if (playWhenReady && !media.isPlaying) media.start() else if (!playWhenReady && media.isPlaying) media.pause()
            setState(state)
        }
    }

    /** Whether the player plays once it is ready. */
    fun o() = playWhenReady

    /** The playback state (Player.STATE_*). */
    fun q() = state

    /** The audio session id. */
    fun n() = media.audioSessionId

    /** The volume. */
    fun s() = volume

    /** The buffered position, in milliseconds. */
    fun a(): Long = getDuration() * bufferedPercent / 100

    /** Releases the player. */
    fun u() {
        listeners.clear()
        prepared = false
        media.release()
    }

    fun setVolume(volume: Float) {
        this.volume = volume
        if (prepared) media.setVolume(volume, volume)
    }

    fun setPlaybackParameters(parameters: PlaybackParameters) {
        this.parameters = parameters
        if (prepared) applyParameters()
        listeners.forEach { it.onPlaybackParametersChanged(parameters) }
    }

    fun prepare(source: MediaSource) {
        media.reset()
        prepared = false
        bufferedPercent = 0
        media.setDataSource(context, source.uri)
        setState(Player.STATE_BUFFERING)
        media.prepareAsync()
    }

    override fun a(positionMs: Long) {
        if (prepared) media.seekTo(positionMs.toInt()) else pendingSeekMs = positionMs
    }

    override fun getBufferedPercentage() = if (prepared) bufferedPercent else 0

    fun getDuration(): Long = if (prepared) media.duration.toLong() else 0L

    fun getCurrentPosition(): Long = if (prepared) media.currentPosition.toLong() else 0L
}
