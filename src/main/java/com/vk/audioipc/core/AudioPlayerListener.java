/*
 * Callbacks an AudioPlayer sends to the listeners registered with addListener. Each method gets
 * the player first, so a listener can read its state, current index, mode and ad info directly.
 * Track events carry the track's position and the track; ad events carry the AdvertisementInfo. An
 * implementer must supply every method; BaseAudioPlayerListener supplies empty ones to extend.
 */
package com.vk.audioipc.core;

import com.vk.dto.music.MusicTrack;
import com.vk.music.player.AdvertisementInfo;
import com.vk.music.player.LoopMode;
import com.vk.music.player.PlayerMode;

import java.util.List;

/** Follows an AudioPlayer: its state, tracks, progress, ads, settings, errors and background time. */
public interface AudioPlayerListener {
    void onStateChanged(AudioPlayer player);

    void onTrackChanged(AudioPlayer player, int position, MusicTrack track, boolean byUser);

    void onTrackPlaying(AudioPlayer player, int position, MusicTrack track);

    void onTrackPaused(AudioPlayer player, int position, MusicTrack track);

    void onTrackStopped(AudioPlayer player, int position, MusicTrack track);

    void onTrackCompleted(AudioPlayer player, int position, MusicTrack track);

    /**
     * Overloads onTrackCompleted with a completion time in place of the track. Implementers must
     * write both, and which one a call reaches depends on the type of its third argument.
     */
    void onTrackCompleted(AudioPlayer player, int position, long completedTime);

    void onTrackSkipped(AudioPlayer player, int position, MusicTrack track);

    void onTrackProgressChanged(AudioPlayer player, int position, MusicTrack track, float progress);

    void onTrackBufferingChanged(AudioPlayer player, int position, MusicTrack track, float buffered, float progress);

    void onPlaybackPositionChanged(AudioPlayer player, float playbackPosition);

    void onTrackListChanged(AudioPlayer player, List<MusicTrack> tracks);

    void onAdvertisementPlaying(AudioPlayer player, AdvertisementInfo info);

    void onAdvertisementChanged(AudioPlayer player, AdvertisementInfo info);

    void onAdvertisementProgressChanged(AudioPlayer player, AdvertisementInfo info, float progress);

    void onAdvertisementPaused(AudioPlayer player, AdvertisementInfo info);

    void onAdvertisementStopped(AudioPlayer player);

    void onLoopModeChanged(AudioPlayer player, LoopMode mode);

    void onShuffleChanged(AudioPlayer player, boolean shuffled);

    void onSpeedChanged(AudioPlayer player, float speed);

    void onVolumeChanged(AudioPlayer player, float volume);

    void onPlayerModeChanged(AudioPlayer player, PlayerMode mode);

    /**
     * The error is typed as Throwable, so any exception, PlayerException among them, can arrive
     * here.
     */
    void onError(AudioPlayer player, Throwable error);

    void onBackgroundTimePlayed(AudioPlayer player, long timePlayedMs);

    void onBackgroundTimeOver(AudioPlayer player);
}
