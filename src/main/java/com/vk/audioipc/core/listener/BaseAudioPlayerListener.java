/*
 * Implements every AudioPlayerListener callback with an empty body. A subclass overrides only the
 * events it follows, and an instance of this class alone reacts to nothing. The interface has no
 * default methods, so each new callback must be added here as well for this class to compile;
 * subclasses then inherit it as a no-op.
 */
package com.vk.audioipc.core.listener;

import com.vk.audioipc.core.AudioPlayer;
import com.vk.audioipc.core.AudioPlayerListener;
import com.vk.dto.music.MusicTrack;
import com.vk.music.player.AdvertisementInfo;
import com.vk.music.player.LoopMode;
import com.vk.music.player.PlayerMode;

import java.util.List;

/** An AudioPlayerListener that ignores everything; listeners override what they follow. */
public class BaseAudioPlayerListener implements AudioPlayerListener {
    /**
     * Each body here is empty, so an override need not call super.
     */
    @Override
    public void onStateChanged(AudioPlayer player) {
    }

    @Override
    public void onTrackChanged(AudioPlayer player, int position, MusicTrack track, boolean byUser) {
    }

    @Override
    public void onTrackPlaying(AudioPlayer player, int position, MusicTrack track) {
    }

    @Override
    public void onTrackPaused(AudioPlayer player, int position, MusicTrack track) {
    }

    @Override
    public void onTrackStopped(AudioPlayer player, int position, MusicTrack track) {
    }

    @Override
    public void onTrackCompleted(AudioPlayer player, int position, MusicTrack track) {
    }

    /**
     * The completion-time overload. A subclass overriding only the track form still ignores this
     * one, and the reverse holds too.
     */
    @Override
    public void onTrackCompleted(AudioPlayer player, int position, long completedTime) {
    }

    @Override
    public void onTrackSkipped(AudioPlayer player, int position, MusicTrack track) {
    }

    @Override
    public void onTrackProgressChanged(AudioPlayer player, int position, MusicTrack track, float progress) {
    }

    @Override
    public void onTrackBufferingChanged(AudioPlayer player, int position, MusicTrack track, float buffered, float progress) {
    }

    @Override
    public void onPlaybackPositionChanged(AudioPlayer player, float playbackPosition) {
    }

    @Override
    public void onTrackListChanged(AudioPlayer player, List<MusicTrack> tracks) {
    }

    @Override
    public void onAdvertisementPlaying(AudioPlayer player, AdvertisementInfo info) {
    }

    @Override
    public void onAdvertisementChanged(AudioPlayer player, AdvertisementInfo info) {
    }

    @Override
    public void onAdvertisementProgressChanged(AudioPlayer player, AdvertisementInfo info, float progress) {
    }

    @Override
    public void onAdvertisementPaused(AudioPlayer player, AdvertisementInfo info) {
    }

    @Override
    public void onAdvertisementStopped(AudioPlayer player) {
    }

    @Override
    public void onLoopModeChanged(AudioPlayer player, LoopMode mode) {
    }

    @Override
    public void onShuffleChanged(AudioPlayer player, boolean shuffled) {
    }

    @Override
    public void onSpeedChanged(AudioPlayer player, float speed) {
    }

    @Override
    public void onVolumeChanged(AudioPlayer player, float volume) {
    }

    @Override
    public void onPlayerModeChanged(AudioPlayer player, PlayerMode mode) {
    }

    /**
     * Errors are dropped unless a subclass overrides this, so nothing reports them by default.
     */
    @Override
    public void onError(AudioPlayer player, Throwable error) {
    }

    @Override
    public void onBackgroundTimePlayed(AudioPlayer player, long timePlayedMs) {
    }

    @Override
    public void onBackgroundTimeOver(AudioPlayer player) {
    }
}
