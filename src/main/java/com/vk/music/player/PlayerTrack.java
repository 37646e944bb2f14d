package com.vk.music.player;

import androidx.annotation.NonNull;

import com.vk.dto.music.MusicTrack;

import java.util.UUID;

/** A track in the player's queue: one entry, with its own id, even when a track stands twice. */
public final class PlayerTrack {
    private final String uid = UUID.randomUUID().toString();
    @NonNull
    private MusicTrack track;
    private int index = -1;

    public PlayerTrack(@NonNull MusicTrack track) {
        this.track = track;
    }

    public String getUid() {
        return uid;
    }

    @NonNull
    public MusicTrack getTrack() {
        return track;
    }

    public void setTrack(@NonNull MusicTrack track) {
        this.track = track;
    }

    /** The entry's place in the queue, -1 once removed. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
