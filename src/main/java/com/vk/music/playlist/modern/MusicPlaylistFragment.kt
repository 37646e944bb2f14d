package com.vk.music.playlist.modern

import com.dalsaza.lite.general.fragments.WebViewFragment
import com.vk.dto.music.Playlist
import com.vk.webapp.VkUiFragment

/** A playlist's screen (shortest form): the site's page of the playlist, in the app's web page. */
object MusicPlaylistFragment {
    class Builder(playlist: Playlist) : WebViewFragment.Builder(
        "https://${VkUiFragment.getVkUiHost()}/music/playlist/${playlist.ownerId}_${playlist.id}" + (playlist.accessKey?.let { "_$it" } ?: "")
    )
}
