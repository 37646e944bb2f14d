package com.vk.bridges

import android.app.Activity
import android.content.Context
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import io.reactivex.disposables.Disposable

/** The music screens, sheets and notifications that other modules open; the Application sets instance. */
interface AudioBridge {
    fun showRemainingTimeNotification(context: Context, remainingTimeText: String)

    /** Runs onCreated once the channel exists; null where it ran at once. */
    fun createNotificationChannel(channelId: String, onCreated: () -> Unit): Disposable?

    fun stopPlayback()

    fun openPlaylist(activity: Activity, playlist: Playlist)

    fun showTrackBottomSheet(activity: Activity, source: String, track: MusicTrack)

    fun showPlaylistBottomSheet(activity: Activity, source: String, playlist: Playlist)

    fun showSubscriptionNotification(context: Context)

    fun startAudioPlayer(context: Context)

    companion object {
        lateinit var instance: AudioBridge
    }
}
