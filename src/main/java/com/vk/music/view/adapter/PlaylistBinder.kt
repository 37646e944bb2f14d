package com.vk.music.view.adapter

import android.view.View
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.dto.music.Playlist
import com.vk.imageloader.view.VKImageView

/** Shows a playlist: its cover (or its first album's) and its title. */
class PlaylistBinder : ItemViewHolder.Binder<Playlist> {
    override fun bind(view: View, item: Playlist) {
        view.findViewById<VKImageView>(R.id.playlist_cover).load((item.thumb ?: item.thumbs.firstOrNull())?.getUrl(com.vk.core.util.Screen.dp(120)))
        view.findViewById<TextView>(R.id.playlist_title).text = item.title
    }
}
