package com.vk.libvideo.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.libvideo.VideoFileController
import com.vk.libvideo.ad.AdsDataProvider

/**
 * Stand-in for the video player's toolbar (the maker's video library can't be had): close, the
 * title and a menu of the video's actions, each passed to the screen by its id.
 */
class VideoToolbarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var callback: VideoViewCallback? = null
    private var controller: VideoFileController? = null
    private val title = TextView(context).apply { setTextColor(Color.WHITE) }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(button("Close") { callback?.onMenuItemSelected(R.id.videos_action_closed) })
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(button("More") { showMenu() })
    }

    private fun button(text: String, click: () -> Unit) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setPadding(24, 24, 24, 24)
        setOnClickListener { click() }
    }

    fun setVideoActionsCallback(callback: VideoViewCallback) {
        this.callback = callback
    }

    fun bind(ads: AdsDataProvider?, controller: VideoFileController, landscape: Boolean) {
        this.controller = controller
        title.text = controller.getVideoFile().title
    }

    private fun showMenu() {
        val controller = controller ?: return
        val callback = callback ?: return
        if (callback.isWithoutMenuFlag()) return
        val menu = PopupMenu(context, this)
        val video = controller.getVideoFile()
        val items = listOfNotNull(
            if (controller.liked) R.id.videos_action_dislike to "Remove like" else R.id.videos_action_like to "Like",
            if (video.added) null else R.id.videos_action_add to "Add to my videos",
            R.id.videos_action_share to "Share",
            R.id.videos_action_playback_speed to "Playback speed",
            R.id.videos_action_quality to "Quality",
            R.id.videos_action_subtitles to "Subtitles",
            R.id.videos_action_settings to "Settings",
            R.id.videos_action_track_info to "About the video",
            R.id.videos_action_movie_rent to "Rent",
            R.id.videos_action_movie_purchase to "Buy",
            R.id.videos_action_complain to "Report",
            R.id.videos_action_unsubscribe_from_author to "Unsubscribe from the author"
        )
        items.forEach { menu.menu.add(0, it.first, 0, it.second) }
        menu.setOnMenuItemClickListener {
            callback.onMenuItemSelected(it.itemId)
            true
        }
        menu.show()
    }
}
