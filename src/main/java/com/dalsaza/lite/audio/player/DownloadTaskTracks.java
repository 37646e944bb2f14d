/*
 * Downloads a collection of music tracks as a background task, then passes the same tracks and
 * retry flag to the intent player helper and attaches its result to the returned event. The
 * tracks' full IDs are gathered once at construction, so containsTrack answers by set lookup
 * instead of scanning the collection.
 */
package com.dalsaza.lite.audio.player;

import android.content.Context;

import com.vk.dto.music.MusicTrack;
import com.vk.music.common.MusicPlayerHolder;
import com.vk.music.intents.IntentPlayerHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class DownloadTaskTracks extends DownloadTaskBase {
    private final Collection<MusicTrack> tracks;
    private final Set<String> trackIds;
    private final IntentPlayerHelper playerHelper;

    public DownloadTaskTracks(Context context, Listener listener, Collection<MusicTrack> tracks, boolean retry) {
        super(context, listener, retry);
        this.playerHelper = new IntentPlayerHelper(MusicPlayerHolder.getPlayerModel());
        this.tracks = tracks;
        // A null tracks collection leaves this set empty, so containsTrack returns false for every
        // ID.
        this.trackIds = new HashSet();
        if (this.tracks != null) {
            for (MusicTrack track : this.tracks) {
                this.trackIds.add(track.getFullId());
            }
        }
    }

    @Override
    protected DownloadTaskEvent doInBackground(Void... params) {
        DownloadTaskEvent event = this.downloadTracks(this.tracks);
        if (event != null) {
            event.processResult = this.playerHelper.process(this.context, this.tracks, super.retry);
        }
        return event;
    }

    @Override
    public boolean containsTrack(String trackId) {
        return this.trackIds.contains(trackId);
    }
}
