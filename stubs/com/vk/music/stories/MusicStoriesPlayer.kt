/*
 * Stand-in for the music module's story player (the module is not in this project): plays a clip
 * of a track (from and to ms of its address) on Android's MediaPlayer, over and over when it
 * loops, and reports its state and, while it plays, how far into the track it is.
 */
package com.vk.music.stories

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class MusicStoriesPlayer {
    sealed class State {
        object Playing : State()
        object Paused : State()
        object Stopped : State()

        /** How far into the whole track it plays, from 0 to 1. */
        class Progress(val progress: Float) : State()
    }

    enum class MusicPlayerStatus { MusicPlayerPlaying, MusicPlayerPaused, MusicPlayerStopped }

    private val handler = Handler(Looper.getMainLooper())
    private val states = BehaviorSubject.createDefault<State>(State.Stopped)
    private var player: MediaPlayer? = null
    private var startMs = 0
    private var endMs = 0
    private var loop = false
    private var prepared = false
    private var playWhenReady = false

    /** Playing, paused or stopped: progress reports leave it as it was. */
    var state: State = State.Stopped
        private set(value) {
            field = value
            states.onNext(value)
        }

    val status: MusicPlayerStatus
        get() = when (state) {
            State.Playing -> MusicPlayerStatus.MusicPlayerPlaying
            State.Paused -> MusicPlayerStatus.MusicPlayerPaused
            else -> MusicPlayerStatus.MusicPlayerStopped
        }

    /** Where it plays in the track, in ms. */
    val position: Int
        get() = player?.currentPosition ?: 0

    fun observeState(): Observable<State> = states

    private val tick = object : Runnable {
        override fun run() {
            val player = player ?: return
            if (player.currentPosition >= endMs) {
                if (loop) player.seekTo(startMs) else return stop()
            }
            if (player.duration > 0) states.onNext(State.Progress(player.currentPosition / player.duration.toFloat()))
            handler.postDelayed(this, 100)
        }
    }

    fun play(url: String, startMs: Int, endMs: Int, loop: Boolean) {
        stop()
        this.startMs = startMs
        this.endMs = endMs
        this.loop = loop
        playWhenReady = true
        val player = MediaPlayer()
        this.player = player
        player.setDataSource(url)
        player.setOnPreparedListener {
            prepared = true
            player.seekTo(this.startMs)
            if (playWhenReady) resume()
        }
        player.setOnCompletionListener {
            if (this.loop) {
                player.seekTo(this.startMs)
                player.start()
            } else {
                stop()
            }
        }
        player.prepareAsync()
    }

    fun setRange(startMs: Int, endMs: Int) {
        this.startMs = startMs
        this.endMs = endMs
        player?.seekTo(startMs)
    }

    fun resume() {
        val player = player ?: return
        playWhenReady = true
        if (!prepared) return
        player.start()
        state = State.Playing
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun pause() {
        val player = player ?: return
        playWhenReady = false
        if (state != State.Playing) return
        player.pause()
        handler.removeCallbacks(tick)
        state = State.Paused
    }

    fun stop() {
        handler.removeCallbacks(tick)
        player?.release()
        player = null
        prepared = false
        if (state != State.Stopped) state = State.Stopped
    }
}
