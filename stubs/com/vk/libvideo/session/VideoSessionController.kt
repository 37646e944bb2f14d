package com.vk.libvideo.session

import android.os.Handler
import android.os.Looper
import android.view.View
import com.vk.libvideo.VideoTracker

/**
 * Stand-in for the video player's session of controls (the maker's video library can't be had):
 * once active, the controls show, and again on a tap on the view; they hide after IDLE_MS.
 */
class VideoSessionController(private val callback: Callback) {
    interface Callback {
        fun setSessionVisible(visible: Boolean)
        fun onIdle()
        fun setUiVisibility(visible: Boolean)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val hide = Runnable {
        callback.onIdle()
        setVisible(false, true)
    }
    private var active = false
    var tracker: VideoTracker? = null
        private set

    fun setup(view: View, inline: Boolean, fullscreen: Boolean) {}

    fun attach(view: View) = view.setOnClickListener { if (active) callback.setSessionVisible(true) }

    fun setActive(active: Boolean) {
        this.active = active
        if (active) setVisible(true, false) else handler.removeCallbacks(hide)
    }

    fun setTracker(tracker: VideoTracker) {
        this.tracker = tracker
    }

    fun setVisible(visible: Boolean, animate: Boolean) {
        callback.setUiVisibility(visible)
        handler.removeCallbacks(hide)
        if (visible && active) handler.postDelayed(hide, IDLE_MS)
    }

    companion object {
        const val IDLE_MS = 3000L
    }
}
