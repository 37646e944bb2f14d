package com.vk.music.artists.chooser

import android.app.Activity
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.dto.common.VideoFile
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.fragment.MusicFragment

/** A video's artists: one opens the artist's page, as the playlist's page opens. */
object MusicArtistSelector {
    /** Opens the video's one artist, or lets the user pick among several; nothing without an activity. */
    @JvmStatic
    fun show(activity: Activity?, video: VideoFile, context: MusicPlaybackLaunchContext) {
        activity ?: return
        video.mainArtists.singleOrNull()?.let { open(activity, it, context) } ?: chooseArtist(activity, video, context)
    }

    /** The video's artists in a list; the one picked opens. */
    @JvmStatic
    fun chooseArtist(activity: Activity, video: VideoFile, context: MusicPlaybackLaunchContext) {
        val artists = video.mainArtists
        if (artists.isEmpty()) return
        VkAlertDialog.Builder(activity).setItems(artists.map { it.name() }.toTypedArray()) { _, which -> open(activity, artists[which], context) }.show()
    }

    private fun open(activity: Activity, artist: ExtendedCommunityProfile.Artist, context: MusicPlaybackLaunchContext) =
        MusicFragment.Builder().artistId(artist.id).withRef(context.source).open(activity)
}
