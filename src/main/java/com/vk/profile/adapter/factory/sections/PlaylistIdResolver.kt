/*
 * Gives the playlist adapter stable item ids by widening each playlist id to Long.
 */
package com.vk.profile.adapter.factory.sections

import com.vk.dto.music.Playlist
import com.vk.music.view.adapter.IdResolver

internal object PlaylistIdResolver : IdResolver<Playlist> {
    override fun resolveId(catalogItem: Playlist): Long = catalogItem.id.toLong()
}
