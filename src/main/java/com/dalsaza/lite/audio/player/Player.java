/*
 * Keeps a play queue and a current track, and drives one MediaPlayerHelperI built as an
 * AdPlayerHelper, which calls back into this class as its listener. Commands such as playTracks,
 * playNext or seekTo change the queue fields or call the helper. The helper's callbacks
 * (onPrepared, onPositionChanged, onCompleted, onError) update trackInfo, lastPositionMs and
 * state, then fan out to the registered PlayerListeners on the calling thread. Next and previous
 * walk `order`, which is `tracks` itself or a shuffled list that reorder rebuilds after each
 * change to the list or the shuffle flag. Each start subscribes to reaction events for the new
 * track and cancels the subscription before it.
 */
package com.dalsaza.lite.audio.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsaza.lite.audio.player.ads.AdPlayerHelper;
import com.vk.bridges.AuthBridge;
import com.vk.dto.music.MusicTrack;
import com.vk.music.common.MusicPlaybackLaunchContext;
import com.vk.music.logger.MusicLogger;
import com.vk.music.player.LoopMode;
import com.vk.music.player.PauseReason;
import com.vk.music.player.PlayState;
import com.vk.music.player.PlayerListener;
import com.vk.music.player.PlayerMode;
import com.vk.music.player.PlayerTrack;
import com.vk.music.player.TrackInfo;
import com.vk.queue.sync.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import b.h.u.VkQueueSyncManager;
import b.h.u.b.AudioTrackReactionQueueEvent;
import kotlin.Unit;

/**
 * The music player that PlayerService holds: the queue (in list order, or shuffled around the
 * current track), the current track played through AdPlayerHelper, loop mode, speed, and the time
 * listened while tracking (the background limit). Listeners hear its state, progress, buffer,
 * settings, list and errors, on the main thread.
 */
public class Player implements MediaPlayerHelperI.MediaPlayerHelperListener {
    /**
     * Ids handed to the helper; onPlayerSwitched compares the switched id with AD_PLAYER_ID to
     * choose advertisement mode, and any other id means the track itself.
     */
    static final int PLAYER_ID = 1;
    static final int AD_PLAYER_ID = 2;
    /** How far seekForward and seekBackward move, and how far in playPrevious restarts the track. */
    private static final int SEEK_STEP_MS = 15000;

    /** A command to the player, run on the main thread through PlayerTaskRunnable. */
    public interface PlayerTask {
        void run();
    }

    /**
     * Bound to the main looper and used only by post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write set lets a listener add or remove itself inside a notification loop without
     * a ConcurrentModificationException, and adding the same listener twice keeps one entry.
     */
    private final Set<PlayerListener> listeners = new CopyOnWriteArraySet<>();
    private final MediaPlayerHelperI helper;
    private Tracks tracks = new Tracks();
    /**
     * Starts as the same object as tracks; reorder must run after tracks is replaced, or playNext
     * and playPrevious would keep walking the old list.
     */
    private Tracks order = tracks;
    @Nullable
    private PlayerTrack current;
    @Nullable
    private TrackInfo trackInfo;
    @NonNull
    private PlayState state = PlayState.IDLE;
    @NonNull
    private LoopMode loopMode = LoopMode.LIST;
    private boolean shuffled;
    private float speed = 1f;
    @Nullable
    private MusicPlaybackLaunchContext refer;
    /**
     * Grows only by forward progress reported while PLAYING with tracking on; trackingPaused
     * starts true, so nothing counts until setTrackingPaused(false).
     */
    private long listenedMs;
    private int lastPositionMs;
    private boolean trackingPaused = true;
    /**
     * The reaction subscription of the current track, cancelled before each start and on stop and
     * release.
     */
    @Nullable
    private CancellationSignal reactions;

    public Player(Context context) {
        helper = new AdPlayerHelper(MediaPlayerHelperI.Type.EXO, context, PLAYER_ID, AD_PLAYER_ID, this, false);
    }

    /**
     * Returns Unit.INSTANCE so it fits where a Kotlin function returning Unit is expected.
     */
    static Unit logError(Throwable t) {
        MusicLogger.error(t);
        return Unit.INSTANCE;
    }

    /**
     * Runs the task at once on the caller's thread, unlike post.
     */
    static void runTask(PlayerTask task) {
        task.run();
    }

    /** Runs [task] on the main thread, after what is already posted. */
    public void post(PlayerTask task) {
        handler.post(new PlayerTaskRunnable(task));
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    @NonNull
    public PlayState getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayState.PLAYING;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public void playTracks(List<MusicTrack> list, int index, @Nullable MusicPlaybackLaunchContext context) {
        refer = context;
        tracks = new Tracks();
        for (MusicTrack track : list) {
            tracks.addTrack(new PlayerTrack(track));
        }
        // The current track is picked before reorder, because reorder passes its uid to
        // shuffleWith.
        current = tracks.getTrackAt(index);
        reorder();
        notifyTrackList();
        start();
    }

    public void playTrack(String uid, String reason) {
        MusicLogger.debug("uid=", uid, "reason=", reason);
        // Looks the uid up in tracks; an unknown uid changes nothing and plays nothing.
        PlayerTrack track = tracks.getTrackById(uid);
        if (track != null) {
            current = track;
            start();
        }
    }

    public void selectTrack(String uid) {
        playTrack(uid, "select");
    }

    /** Plays the current track from the start, or goes on where it was paused. */
    public void play() {
        // PAUSED goes on from the helper's position; IDLE or STOPPED restarts the current track
        // from 0 through start; PLAYING does nothing.
        if (state == PlayState.PAUSED) {
            resume();
        } else if (state != PlayState.PLAYING && current != null) {
            start();
        }
    }

    /** Pauses or plays; false when there is nothing to play. */
    public boolean togglePlayPause() {
        if (state == PlayState.PLAYING) {
            pause();
        } else if (current != null) {
            play();
        } else {
            return false;
        }
        return true;
    }

    public void resume() {
        // State changes only when the helper reports success, so a failed resume or pause tells
        // listeners nothing.
        if (helper.resume()) {
            setState(PlayState.PLAYING);
        }
    }

    public void pause() {
        if (helper.pause()) {
            setState(PlayState.PAUSED);
        }
    }

    /**
     * Unlike pause(), this sets PAUSED whatever the helper does; the reason is only logged.
     */
    public void pause(PauseReason reason, @Nullable Runnable callback) {
        MusicLogger.debug("reason=", reason);
        helper.pause(callback);
        setState(PlayState.PAUSED);
    }

    public void stop() {
        helper.stop();
        cancelReactions();
        setState(PlayState.STOPPED);
    }

    public void release() {
        // Cancels reactions before releasing the helper and then drops every listener; unlike
        // stop, no STOPPED state is sent.
        cancelReactions();
        helper.release();
        listeners.clear();
    }

    public void playNext(String reason) {
        if (current == null) {
            return;
        }
        PlayerTrack next = order.getNextTrack(current.getUid());
        // With order A, B, C and C current there is no next track: LIST loops to A, and any other
        // loop mode stops.
        if (next == null && loopMode == LoopMode.LIST) {
            next = order.getFirstTrack();
        }
        if (next == null) {
            stop();
        } else {
            playTrack(next.getUid(), reason);
        }
    }

    /** Back to the start of the track when past its first seconds, else to the previous track. */
    public void playPrevious() {
        if (current == null) {
            return;
        }
        PlayerTrack previous = order.getPreviousTrack(current.getUid());
        if (previous == null && loopMode == LoopMode.LIST) {
            previous = order.getLastTrack();
        }
        // At 20000 ms in, 20000 > 15000, so the track restarts; at 10000 ms the previous track
        // plays; with no previous track and no LIST loop, the track restarts.
        if (lastPositionMs > SEEK_STEP_MS || previous == null) {
            seekTo(0);
        } else {
            playTrack(previous.getUid(), "previous");
        }
    }

    public void seekTo(int positionMs) {
        // Nothing is updated unless the helper accepts the seek and a track is loaded.
        // lastPositionMs is set first, so onPositionChanged sees no forward step and the jump
        // never counts as listened time.
        if (helper.seekTo(positionMs) && trackInfo != null) {
            lastPositionMs = positionMs;
            onPositionChanged(helper, positionMs);
        }
    }

    public void seekForward() {
        // At 50000 ms of a 60000 ms track, min(65000, 60000) lands on the end; seekBackward at
        // 10000 ms gives max(-5000, 0) = 0.
        seekTo(Math.min(lastPositionMs + SEEK_STEP_MS, duration()));
    }

    public void seekBackward() {
        seekTo(Math.max(lastPositionMs - SEEK_STEP_MS, 0));
    }

    /** The current track's length in milliseconds. */
    public int duration() {
        return (int) helper.getDuration();
    }

    /** How far the current track has played, from 0 to 1. */
    public float playbackPosition() {
        int duration = duration();
        // For 30000 ms of 120000 ms this gives 0.25; a zero duration returns 0 to avoid dividing
        // by it.
        return duration > 0 ? (float) lastPositionMs / duration : 0f;
    }

    public int currentIndex() {
        return current == null ? -1 : current.getIndex();
    }

    @Nullable
    public PlayerTrack trackAt(int index) {
        return tracks.getTrackAt(index);
    }

    public List<PlayerTrack> playerTracks() {
        return tracks.getTracks();
    }

    public void moveTrack(String uid, String beforeUid) {
        tracks.moveTrack(uid, beforeUid);
        reorder();
        notifyTrackList();
    }

    /** A new list for the queue; the current track stays current where the list holds it. */
    public void setTrackList(List<MusicTrack> list) {
        // The first entry whose track equals the old current one becomes current; with none,
        // current stays null and playNext and playPrevious do nothing until a track is picked. The
        // helper keeps playing either way.
        MusicTrack playing = current == null ? null : current.getTrack();
        tracks = new Tracks();
        current = null;
        for (MusicTrack track : list) {
            PlayerTrack entry = new PlayerTrack(track);
            tracks.addTrack(entry);
            if (current == null && track.equals(playing)) {
                current = entry;
            }
        }
        reorder();
        notifyTrackList();
    }

    /** Tracks to play next, after the current one. */
    public void setQueue(List<MusicTrack> list) {
        List<PlayerTrack> entries = new ArrayList<>();
        for (MusicTrack track : list) {
            entries.add(new PlayerTrack(track));
        }
        tracks.addTracksAfter(entries, current == null ? null : current.getUid());
        reorder();
        notifyTrackList();
    }

    public void setRefer(@Nullable MusicPlaybackLaunchContext refer) {
        this.refer = refer;
    }

    public MusicPlaybackLaunchContext getRefer() {
        return refer;
    }

    public void setLoopMode(@NonNull LoopMode loopMode) {
        this.loopMode = loopMode;
        notifyParams();
    }

    @NonNull
    public LoopMode getLoopMode() {
        return loopMode;
    }

    public void setShuffled(boolean shuffled) {
        this.shuffled = shuffled;
        reorder();
        notifyParams();
    }

    public boolean isShuffled() {
        return shuffled;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        helper.setPlaybackSpeed(speed);
        notifyParams();
    }

    public float speed() {
        return speed;
    }

    /** Seconds listened while tracking was on (the app in the background). */
    public long listeningSeconds() {
        return listenedMs / 1000;
    }

    public void setTimePlayedInBackground(long timeMs) {
        listenedMs = timeMs;
    }

    public void setTrackingPaused(boolean paused) {
        trackingPaused = paused;
    }

    public Unit onReactionQueueEvent(AudioTrackReactionQueueEvent.Info info) {
        MusicLogger.debug("reaction=", info.getReaction(), "user=", info.getUserId(), "position=", info.getPosition());
        return Unit.INSTANCE;
    }

    private void reorder() {
        // Unshuffled, order is tracks itself, so moves show at once; shuffled, each call builds a
        // fresh order, so any list change reshuffles.
        order = shuffled ? tracks.shuffleWith(current == null ? null : Collections.singletonList(current.getUid())) : tracks;
    }

    private void start() {
        PlayerTrack track = current;
        if (track == null) {
            return;
        }
        MusicTrack music = track.getTrack();
        // trackInfo and the position are reset before PLAYING is sent, so listeners get the new
        // track, and listened time counts from its start.
        trackInfo = new TrackInfo(music, track, null);
        lastPositionMs = 0;
        cancelReactions();
        reactions = VkQueueSyncManager.INSTANCE.subscribe(new AudioTrackReactionQueueEvent(AuthBridge.getInstance().getUserId(), music.getFullId()),
                this, null, new PlayerEventInvoker(this), PlayerErrorHandler.INSTANCE);
        setState(PlayState.PLAYING);
        // Without a URL, onError follows at once, so listeners see PLAYING and then STOPPED.
        if (music.getUrl() == null) {
            onError(helper, ErrorType.unknown);
        } else {
            helper.play(music, music.getUrl(), refer);
        }
    }

    private void cancelReactions() {
        if (reactions != null) {
            reactions.cancel();
            reactions = null;
        }
    }

    /**
     * Notifies even when the state is unchanged; onPrepared relies on that to resend the state
     * with the duration.
     */
    private void setState(@NonNull PlayState state) {
        this.state = state;
        for (PlayerListener listener : listeners) {
            listener.onStateChanged(state, trackInfo);
        }
    }

    private void notifyParams() {
        for (PlayerListener listener : listeners) {
            listener.onParamsChanged();
        }
    }

    private void notifyTrackList() {
        for (PlayerListener listener : listeners) {
            listener.onTrackListChanged(tracks.getTracks());
        }
    }

    @Override
    public void onPlayerSwitched(int id) {
        // The ad id gives ADVERTISEMENT; otherwise a podcast track gives PODCAST and anything else
        // AUDIO. trackInfo's mode is 1 for the ad player and 0 otherwise.
        PlayerMode mode = id == AD_PLAYER_ID ? PlayerMode.ADVERTISEMENT
                : current != null && current.getTrack().isPodcast() ? PlayerMode.PODCAST : PlayerMode.AUDIO;
        if (trackInfo != null) {
            trackInfo.setMode(id == AD_PLAYER_ID ? 1 : 0);
        }
        for (PlayerListener listener : listeners) {
            listener.onModeChanged(mode);
        }
    }

    @Override
    public void onPrepared(@NonNull MediaPlayerHelperI helper, int duration) {
        if (trackInfo != null) {
            // Resends the unchanged state so listeners pick up the duration just set.
            trackInfo.setDuration(0, duration);
            setState(state);
        }
    }

    @Override
    public void onPositionChanged(@NonNull MediaPlayerHelperI helper, int millis) {
        // With lastPositionMs at 10000, a report of 11000 while playing with tracking on adds
        // 1000; a report of 5000 adds nothing but moves lastPositionMs back to 5000.
        if (state == PlayState.PLAYING && !trackingPaused && millis > lastPositionMs) {
            listenedMs += millis - lastPositionMs;
        }
        lastPositionMs = millis;
        if (trackInfo != null) {
            trackInfo.setPosition(0, millis);
            for (PlayerListener listener : listeners) {
                listener.onProgressChanged(trackInfo);
            }
        }
    }

    @Override
    public void onPlaybackUpdate(@NonNull MediaPlayerHelperI helper, int bufferedPercent, long bufferedSize, long bufferedPosition) {
        if (trackInfo != null) {
            trackInfo.setBufferedPercent(0, bufferedPercent);
            for (PlayerListener listener : listeners) {
                listener.onBufferingChanged(trackInfo);
            }
        }
    }

    @Override
    public void onCompleted(@NonNull MediaPlayerHelperI helper) {
        for (PlayerListener listener : listeners) {
            // The index is read before the next track is chosen, so it names the track that
            // finished.
            listener.onTrackCompleted(currentIndex(), lastPositionMs);
        }
        // TRACK replays the same track through start; other modes move on, and at the end of the
        // list without LIST that stops.
        if (loopMode == LoopMode.TRACK) {
            start();
        } else {
            playNext("completed");
        }
    }

    @Override
    public void onError(@NonNull MediaPlayerHelperI helper, ErrorType errorType) {
        MusicLogger.warn("error=", errorType, "track=", current == null ? null : current.getTrack().getFullId());
        // Set without setState so each listener gets onError and then onStateChanged(STOPPED), in
        // that order; the reaction subscription is left running.
        state = PlayState.STOPPED;
        for (PlayerListener listener : listeners) {
            listener.onError(errorType.name());
            listener.onStateChanged(state, trackInfo);
        }
    }
}
