/*
 * Builds the artists section of a community's details: a caption with the artist count, followed
 * by one tappable row per artist that opens that artist's music screen. A null or empty artist
 * list yields null instead of an empty section.
 */
package com.vk.profile.adapter.factory.details

import android.content.Context
import android.view.View
import com.vk.music.fragment.MusicFragment
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.adapter.items.details.ContactAndLinksItem
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class CommunityDetailsArtists(private val context: Context) : (ExtendedCommunityProfile) -> List<BaseInfoItem>? {

    override fun invoke(profile: ExtendedCommunityProfile): List<BaseInfoItem>? {
        // takeIf turns an empty list into null, so the whole section, caption included, is skipped
        // rather than shown with a count of zero.
        return profile.artists()?.takeIf { it.isNotEmpty() }?.let { artists ->
            val items = mutableListOf<BaseInfoItem>()
            val captionItem = CaptionItem().apply {
                caption = context.getString(R.string.profile_about_communitty_artists)
                count = artists.size
            }
            items.add(captionItem)
            for (artist in artists) {
                items.add(
                    ContactAndLinksItem(
                        title = artist.name(),
                        imageUrl = artist.image()?.getImageByWidth(context.resources.getDimensionPixelSize(R.dimen.community_artist_photo_size))?.url,
                        iconResId = R.drawable.ic_music_24,
                        listener = View.OnClickListener {
                            // Each listener captures its own loop artist, so every row opens the
                            // music screen for that row's artist id.
                            val builder = MusicFragment.Builder()
                            builder.artistId(artist.id)
                            builder.open(context)
                        },
                        refId = profile.profile.uid,
                        trackingName = "event_artist",
                        sourceName = "group_info"
                    )
                )
            }
            items
        }
    }
}
