/*
 * Implements the AudioBridge interface as a stateless singleton that sends music requests to
 * screens, bottom sheets, notifications and the shared player. Most methods build a fragment
 * builder or bottom sheet and open it against the given Activity or Context. Track and playlist
 * sheets receive MusicPlayerHolder's playerModel and boomModel, so they act on the same player
 * that stopPlayback stops. Source strings become a MusicPlaybackLaunchContext through either parse
 * or parseSectionSource before they reach the views.
 */
package com.dalsaza.lite.bridges

import android.app.Activity
import android.content.Context
import android.content.Intent

import app.core.util.build.BuildInfo

import com.vk.bridges.AudioBridge
import com.vk.common.AppStateTracker
import com.vk.core.util.AppContextHolder
import com.vk.core.util.toActivity
import com.vk.dto.common.VideoFile
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.music.artists.chooser.MusicArtistSelector
import com.vk.music.bottomsheets.playlist.PlaylistBottomSheet
import com.vk.music.bottomsheets.playlist.PlaylistBottomSheetModelImpl
import com.vk.music.bottomsheets.track.MusicTrackBottomSheet
import com.vk.music.common.Music
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.common.MusicPlayerHolder
import com.vk.music.fragment.AudioPlayerFragment
import com.vk.music.fragment.EditPlaylistFragment
import com.vk.music.notifications.SubscriptionNotification
import com.vk.music.notifications.background.RemainingBackgroundTimeNotification
import com.vk.music.notifications.headset.HeadsetNotificationManager
import com.vk.music.playlist.modern.MusicPlaylistFragment
import com.vk.pushes.NotificationChannelsController
import com.dalsaza.lite.R

import io.reactivex.disposables.Disposable

object CommonAudioBridge : AudioBridge {
    override fun showRemainingTimeNotification(context: Context, remainingTimeText: String) {
        // When the build does not report limited background time, the call does nothing and no
        // notification appears.
        if (BuildInfo.isBackgroundTimeLimited()) {
            RemainingBackgroundTimeNotification(
                context,
                RemainingBackgroundTimeNotification.Data(remainingTimeText)
            ).show(context)
        }
    }

    /**
     * onCreated goes straight to whenChannelReady, and the Disposable it returns, which may be
     * null, is handed back unchanged so the caller can dispose it.
     */
    override fun createNotificationChannel(channelId: String, onCreated: () -> Unit): Disposable? =
        NotificationChannelsController.whenChannelReady(channelId, onCreated)

    override fun stopPlayback() {
        MusicPlayerHolder.playerModel.stop()
    }

    override fun openPlaylist(activity: Activity, playlist: Playlist) {
        MusicPlaylistFragment.Builder(playlist).open(activity)
    }

    override fun showTrackBottomSheet(activity: Activity, source: String, track: MusicTrack) {
        // The launch context is built with parse here, whereas the playlist sheet and playlist
        // editing use parseSectionSource.
        MusicTrackBottomSheet(
            MusicPlaybackLaunchContext.parse(source),
            Music.ModelFactory.createTrackModel(),
            MusicPlayerHolder.boomModel,
            MusicPlayerHolder.playerModel,
            track
        ).show(activity)
    }

    override fun showPlaylistBottomSheet(activity: Activity, source: String, playlist: Playlist) {
        // The playlist model is created with the simple class name of PlaylistBottomSheetModelImpl
        // as its first argument, together with the same playlist passed to the sheet.
        PlaylistBottomSheet(
            playlist, PlaylistBottomSheetModelImpl(
                MusicPlaybackLaunchContext.parseSectionSource(source),
                playlist,
                Music.ModelFactory.createPlaylistModel(
                    PlaylistBottomSheetModelImpl::class.java.simpleName,
                    playlist
                ),
                MusicPlayerHolder.playerModel,
                MusicPlayerHolder.boomModel
            )
        ).show(activity)
    }

    override fun showSubscriptionNotification(context: Context) {
        // Title and body come from fixed string resources, so every subscription notification
        // shows the same text.
        val text = context.getString(R.string.music_subscription_push_text)
        val title = context.getString(R.string.music_subscription_push_title)

        SubscriptionNotification(
            context,
            SubscriptionNotification.Data(title, text)
        ).show(context)
    }

    fun openEditPlaylist(context: Context, playlistId: Int, source: String) {
        EditPlaylistFragment.Builder().also {
            it.setLaunchContext(MusicPlaybackLaunchContext.parseSectionSource(source))
            it.setPlaylistId(playlistId)
        }.open(context)
    }

    fun showArtistSelector(context: Context, trackVideo: VideoFile) {
        // toActivity may return null, for example for an application context; in that case the
        // selector is skipped and the call returns quietly.
        val activity = context.toActivity()
        if (activity != null) {
            MusicArtistSelector.show(activity, trackVideo, MusicPlaybackLaunchContext.NONE)
        }
    }

    fun showArtistSelectorWithReferrer(
        context: Context,
        trackVideo: VideoFile,
        source: String
    ) {
        // Unlike showArtistSelector, the toActivity result goes to show without the null check,
        // and the launch context comes from source instead of NONE.
        MusicArtistSelector.show(
            context.toActivity(), trackVideo,
            MusicPlaybackLaunchContext.parse(source)
        )
    }

    fun showArtistChooser(context: Context, trackVideo: VideoFile) {
        // This resolves the Activity the same way as showArtistSelector but calls chooseArtist
        // instead of show.
        val activity = context.toActivity()
        if (activity != null) {
            MusicArtistSelector.chooseArtist(activity, trackVideo, MusicPlaybackLaunchContext.NONE)
        }
    }

    override fun startAudioPlayer(context: Context) {
        // The current foreground context is used, falling back to the application context
        (AppStateTracker.instance.currentActivity() ?: AppContextHolder.context).also {
            // The intent is built from the same context that starts it, so createAudioPlayerIntent
            // sees whether a foreground Activity was found.
            it.startActivity(createAudioPlayerIntent(it))

            // The float-up transition is applied only when an Activity started the player, because
            // only an Activity has overridePendingTransition.
            if (it is Activity) {
                it.overridePendingTransition(R.anim.float_up, R.anim.accelerate_decelerate)
            }
        }
    }

    fun createAudioPlayerIntent(context: Context): Intent =
        AudioPlayerFragment.createIntent(context, context.toActivity() == null)

    /**
     * Showing and hiding the headset notification are passed straight to
     * HeadsetNotificationManager.
     */
    fun showHeadsetNotification() {
        HeadsetNotificationManager.show()
    }

    fun hideHeadsetNotification() {
        HeadsetNotificationManager.hide()
    }
}
