package com.dalsaza.lite

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.dto.music.MusicTrack
import com.vk.libvideo.VideoUtils

/** A track in a list: its title, artist and length. A long press does nothing here (false). */
class AudioAttachView(context: Context) : LinearLayout(context), View.OnLongClickListener {
    private val title = TextView(context)
    private val artist = TextView(context)
    private val duration = TextView(context)

    init {
        orientation = VERTICAL
        addView(title)
        addView(artist)
        addView(duration)
    }

    fun setData(track: MusicTrack) {
        title.text = track.title
        artist.text = track.artist
        duration.text = VideoUtils.formatDuration(track.duration)
    }

    override fun onLongClick(view: View) = false
}
