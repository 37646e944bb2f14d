/*
 * A mutable holder of the player's last known state: the track list, current index and track,
 * position and progress values, flags and settings. Values change only through setters and reset.
 * reset clears the list, track, progress values, ad and mode. It keeps the flags, shuffle, speed,
 * volume, loop mode, time played and playing context. No method synchronises, so callers on
 * several threads must guard it themselves.
 */
package com.vk.audioipc.core;

import androidx.annotation.Nullable;

import com.vk.dto.music.MusicTrack;
import com.vk.music.common.MusicPlaybackLaunchContext;
import com.vk.music.player.AdvertisementInfo;
import com.vk.music.player.LoopMode;
import com.vk.music.player.PlayerMode;

import java.util.ArrayList;
import java.util.List;

/** What PlayerAdapter knows of the player between its events: list, current track, progress, settings. */
public class PlayerState {
    /**
     * One list for the object's whole life: setTrackList and reset refill it in place. getTracks
     * hands out this very list, so a caller holding it sees later changes.
     */
    private final List<MusicTrack> tracks = new ArrayList<>();
    /**
     * -1 means no current track, and reset puts it back there. Nothing ties it to currentTrack or
     * the list size, so callers set them together.
     */
    private int currentIndex = -1;
    @Nullable
    private MusicTrack currentTrack;
    private float playbackPosition;
    private float progress;
    private float bufferProgress;
    private float secondaryProgress;
    private boolean synced;
    private boolean released;
    private boolean shuffled;
    private float speed = 1f;
    private float volume = 1f;
    private long timePlayedMs;
    private LoopMode loopMode = LoopMode.LIST;
    private PlayerMode playerMode = PlayerMode.AUDIO;
    @Nullable
    private AdvertisementInfo advertisementInfo;
    @Nullable
    private MusicPlaybackLaunchContext playingContext;

    public List<MusicTrack> getTracks() {
        return tracks;
    }

    /**
     * A copy: later setTrackList or reset calls don't change it, and edits to it don't reach this
     * state.
     */
    public List<MusicTrack> getTrackList() {
        return new ArrayList<>(tracks);
    }

    /**
     * The elements are copied in, so later changes to list aren't seen here. Passing getTracks()
     * itself would clear it before copying and leave the list empty.
     */
    public void setTrackList(List<MusicTrack> list) {
        tracks.clear();
        tracks.addAll(list);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Null before any setCurrentTrack and after reset.
     */
    public MusicTrack getCurrentTrack() {
        return currentTrack;
    }

    public void setCurrentTrack(@Nullable MusicTrack currentTrack) {
        this.currentTrack = currentTrack;
    }

    /**
     * False when there is no current track.
     */
    public boolean isPodcastPlaying() {
        return currentTrack != null && currentTrack.isPodcast();
    }

    public float getPlaybackPosition() {
        return playbackPosition;
    }

    public void setPlaybackPosition(float playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getBufferProgress() {
        return bufferProgress;
    }

    public void setBufferProgress(float bufferProgress) {
        this.bufferProgress = bufferProgress;
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public void setShuffled(boolean shuffled) {
        this.shuffled = shuffled;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getVolume() {
        return volume;
    }

    public void setTimePlayed(long timePlayedMs) {
        this.timePlayedMs = timePlayedMs;
    }

    public LoopMode getLoopMode() {
        return loopMode;
    }

    public void setLoopMode(LoopMode loopMode) {
        this.loopMode = loopMode;
    }

    public PlayerMode getPlayerMode() {
        return playerMode;
    }

    public void setPlayerMode(PlayerMode playerMode) {
        this.playerMode = playerMode;
    }

    @Nullable
    public AdvertisementInfo getAdvertisementInfo() {
        return advertisementInfo;
    }

    public void setAdvertisementInfo(@Nullable AdvertisementInfo advertisementInfo) {
        this.advertisementInfo = advertisementInfo;
    }

    /**
     * Null until set. reset leaves it, so the context outlives a stop.
     */
    public MusicPlaybackLaunchContext getPlayingContext() {
        return playingContext;
    }

    public void setPlayingContext(@Nullable MusicPlaybackLaunchContext playingContext) {
        this.playingContext = playingContext;
    }

    /** Back to no list and no track, as after a stop. */
    public void reset() {
        // The list is cleared in place, so references from getTracks see it empty.
        tracks.clear();
        currentIndex = -1;
        currentTrack = null;
        playbackPosition = 0f;
        progress = 0f;
        bufferProgress = 0f;
        secondaryProgress = 0f;
        advertisementInfo = null;
        playerMode = PlayerMode.AUDIO;
    }
}
