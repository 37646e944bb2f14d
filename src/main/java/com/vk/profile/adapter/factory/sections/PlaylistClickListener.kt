/*
 * Handles a tap on a playlist in the profile's audio carousel. It first opens that playlist's
 * screen, then sends a community screen event carrying the owner's uid, the block name for the
 * audio section and the playlist id as its value.
 */
package com.vk.profile.adapter.factory.sections

import android.view.View
import com.vk.dto.music.Playlist
import com.vk.music.playlist.modern.MusicPlaylistFragment
import com.vk.music.view.adapter.ItemViewHolder
import com.vk.profile.data.audio
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.e.CommunityScreenTracker
import com.dalsaza.lite.api.ExtendedUserProfile

internal class PlaylistClickListener(private val profile: ExtendedUserProfile) : ItemViewHolder.ClickListener<Playlist> {
    override fun onClick(view: View, catalogItem: Playlist, pos: Int) {
        MusicPlaylistFragment.Builder(catalogItem).open(view.context)
        CommunityScreenEvent(profile.owner.uid).apply {
            setEvent(CommunityScreenTracker.getBlock(audio().sectionId))
            setType("element")
            setValue(catalogItem.id.toString())
        }.send()
    }

}
