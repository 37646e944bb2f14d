/*
 * Wraps one SimpleExoPlayer behind the MediaPlayerHelperI contract, keeping its own PlayState next
 * to a flag for whether the player has become ready. Each play call discards the player and builds
 * a new one, choosing an HLS media source for URLs containing .m3u8 and an extractor source over
 * the shared audio data source factory otherwise. The player's event listener turns readiness,
 * completion and errors into listener callbacks, and a timer task reports position and buffering
 * at the configured interval. Every state change goes through setState, which acquires the wake
 * lock on entering PLAYING and releases it for any other state.
 */
package com.dalsaza.lite.audio.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.vk.core.network.Network;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.music.MusicTrack;
import com.vk.media.player.exo.HlsVKProxySupportDataSourceFactory;
import com.vk.metrics.eventtracking.VkTracker;
import com.vk.music.common.MusicPlaybackLaunchContext;
import com.vk.music.logger.MusicLogger;
import com.vk.music.player.PlayState;
import com.dalsaza.lite.audio.player.MediaPlayerHelperI.MediaPlayerHelperListener;
import com.dalsaza.lite.audio.player.exo.AudioCacheHelper;
import com.dalsaza.lite.audio.player.exo.AudioDataSourceFactory;
import com.dalsaza.lite.audio.player.exo.AudioOkHttpDataSourceFactory;
import com.dalsaza.lite.audio.utils.Timer;
import com.dalsaza.lite.audio.utils.WakeLockEx;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Class to manage playback, ExoPlayer helper
 * Note: not thread safe
 */
class ExoPlayerHelper implements MediaPlayerHelperI {
    /**
     * OkHttpCall factory
     */
    private static Call.Factory okHttpCallFactory = new Call.Factory() {
        @Override
        public Call newCall(Request request) {
            // A call is created on the default network client fetched at request time, not once
            // when the class loads.
            return Network.getClient(Network.ClientType.CLIENT_DEFAULT).newCall(request);
        }
    };

    // Constants
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * One bandwidth meter is shared by the HLS factory, the progressive factory and the adaptive
     * track selector, so all of them work from the same throughput estimate.
     */
    private static final HlsVKProxySupportDataSourceFactory hlsDataSourceFactory = new HlsVKProxySupportDataSourceFactory(bandwidthMeter);
    /**
     * Used only for HLS sources; progressive URLs go through audioDataSourceFactory instead.
     */
    private static final DataSource.Factory defaultDataSourceFactory = new DefaultDataSourceFactory(AppContextHolder.context, bandwidthMeter, hlsDataSourceFactory);
    /**
     * These static initializers read AppContextHolder.context, so it must already be set when this
     * class is first loaded.
     */
    private static final DataSource.Factory audioDataSourceFactory = new AudioDataSourceFactory(
            AppContextHolder.context,
            bandwidthMeter,
            new AudioOkHttpDataSourceFactory(okHttpCallFactory, Network.getUserAgent(), bandwidthMeter)
    );
    private static final ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
    private static final TrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
    // Callback
    private final MediaPlayerHelperListener listener;
    private final int id;
    private final long updateIntervalMs;
    private final WakeLockEx wakeLock;
    /**
     * Intended state, which is PLAYING as soon as play returns even while the player is still
     * preparing; playerReady says whether the current player has reached READY.
     */
    @NonNull
    private PlayState state = PlayState.IDLE;
    /**
     * Null after release until initPlayer runs again; play relies on reset to rebuild it before
     * use.
     */
    private SimpleExoPlayer player;
    /**
     * Set from the player in initPlayer and not cleared by release, so zero only means no player
     * has been created yet.
     */
    private int audioSessionId;
    private Context context;
    private MusicPlaybackLaunchContext launchContext;
    /**
     * Kept for error logging only; a null URL is stored as the text null.
     */
    private String url = "";
    /**
     * Stored so that a player rebuilt by play keeps the chosen speed.
     */
    private float playbackSpeed = 1.0f;
    private Timer progressTimer;
    /**
     * Set on the first READY event of the current player and cleared by release; position,
     * duration and buffering getters return 0 while it is false.
     */
    private boolean playerReady;
    /**
     * Records a pause that arrived before READY; play and resume clear it.
     */
    private boolean pendingPause = false;
    private boolean keepPlayerOnError;

    ExoPlayerHelper(Context context, int id, @NonNull MediaPlayerHelperListener listener, long updateIntervalMs, boolean keepPlayerOnError) {
        this.keepPlayerOnError = keepPlayerOnError;
        this.context = context;
        this.id = id;
        this.updateIntervalMs = updateIntervalMs;
        this.listener = listener;
        this.wakeLock = new WakeLockEx(context, MediaPlayerHelperI.class.getName());

        // Starts in STOPPED, which also releases the wake lock, before the first player exists.
        setState(PlayState.STOPPED);
        initPlayer();
    }

    private void setState(@NonNull PlayState state) {
        MusicLogger.debug("state=", state);
        this.state = state;
        if (this.state == PlayState.PLAYING) {
            this.wakeLock.acquire();
        } else {
            this.wakeLock.release();
        }
    }

    private boolean isHlsUrl(String url) {
        // Any URL containing .m3u8 anywhere, including its query string, counts as HLS; null does
        // not.
        return url != null && url.contains(".m3u8");
    }

    /**
     * Init player
     */
    private void initPlayer() {
        MusicLogger.debug("player=", player);
        // Has no effect while a player exists, so repeated calls keep the same player.
        if (player == null) {
            // Create the player
            DefaultAllocator allocator = new DefaultAllocator(true, 1024 * 1024);
            // Buffers at least 480 s and at most 600 s, needs 2.5 s before starting and 5 s after
            // a rebuffer, and keeps 60 s of back buffer without aligning it to keyframes.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setAllocator(allocator)
                    .setBufferDurationsMs(480000,
                            600000,
                            2500,
                            5000)
                    .setBackBuffer(60000, false).createDefaultLoadControl();
            player = ExoPlayerFactory.newSimpleInstance(
                    context,
                    new DefaultTrackSelector(adaptiveTrackSelectionFactory),
                    loadControl
            );
            // Reapplies the stored speed with pitch 1 so the speed survives the rebuild done by
            // each play call.
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed, 1f));
            // Callback
            player.b(new Player.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {
                    MusicLogger.debug("isLoading=", isLoading);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    MusicLogger.trace("playbackParameters=", playbackParameters);
                }

                @Override
                public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                    logError(exoPlaybackException);
                    // With keepPlayerOnError the player and state stay as they were; otherwise
                    // stop releases everything before the listener hears of the error.
                    if (!keepPlayerOnError) {
                        stop();
                    }
                    listener.onError(ExoPlayerHelper.this, MediaPlayerHelperListener.ErrorType.unknown);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Copied to a local for the null check; a null player means release already
                    // ran and the event is ignored.
                    SimpleExoPlayer p = player;
                    MusicLogger.debug("playWhenReady=", playWhenReady, "playbackState=", stateName(playbackState), "player=", p);

                    if (p != null) {
                        // The helper stops before reporting completion, so it is already STOPPED
                        // with no player when onCompleted runs.
                        if (playbackState == Player.STATE_ENDED) {
                            stop();
                            listener.onCompleted(ExoPlayerHelper.this);
                        }
                        if (playbackState == Player.STATE_READY) {
                            // Only the first READY of each player counts; later READY events after
                            // seeks or rebuffering are ignored because playerReady stays true
                            // until release.
                            if (!playerReady) {
                                playerReady = true;
                                // The progress timer starts here only if the helper is still
                                // PLAYING and no early pause was recorded; a paused helper still
                                // gets onPrepared but no timer until resume.
                                if (state == PlayState.PLAYING && !pendingPause) {
                                    player.b(true);
                                    startProgressTimer();
                                }
                                listener.onPrepared(ExoPlayerHelper.this, (int) player.getDuration());
                            }
                        }
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    MusicLogger.trace("reason=", reason);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    MusicLogger.trace("i", repeatMode);
                }

                @Override
                public void onSeekProcessed() {
                    MusicLogger.trace();

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    MusicLogger.trace("timeline=", timeline, "manifest=", manifest, "reason=", reason);
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelections) {
                    MusicLogger.trace("trackGroups=", trackGroupArray, "trackSelections=", trackSelections);
                }

                private String stateName(int playbackState) {
                    // Used only in debug logs; an unexpected value prints with its number, such as
                    // Unknown 7.
                    switch (playbackState) {
                        case Player.STATE_ENDED:
                            return "STATE_ENDED";
                        case Player.STATE_READY:
                            return "STATE_READY";
                        case Player.STATE_IDLE:
                            return "STATE_IDLE";
                        case Player.STATE_BUFFERING:
                            return "STATE_BUFFERING";
                        default:
                            return "Unknown " + playbackState;
                    }
                }

                /**
                 * Resolve cause
                 *
                 * @param error exception to resolve the cause of
                 */
                private void logError(ExoPlaybackException error) {
                    // Chooses a cause according to error.type, with any type outside the three
                    // handled ones producing a RuntimeException that names the type. If choosing
                    // the cause throws, that failure is wrapped instead, so a cause is still sent
                    // to the tracker.
                    Exception cause;
                    if (error == null) {
                        MusicLogger.warn("error=null, url=", url, "refer=", MusicPlaybackLaunchContext.toLogString(launchContext));
                        cause = null;
                    } else {
                        MusicLogger.error(error, "url=", url, "refer=", MusicPlaybackLaunchContext.toLogString(launchContext));
                        try {
                            switch (error.type) {
                                default:
                                    cause = new RuntimeException("Unknown underlying exception. type=" + error.type);
                                    break;
                                case ExoPlaybackException.TYPE_SOURCE:
                                    cause = error.b();
                                    break;
                                case ExoPlaybackException.TYPE_RENDERER:
                                    cause = error.a();
                                    break;
                                case ExoPlaybackException.TYPE_UNEXPECTED:
                                    cause = error.c();
                                    break;
                            }
                            // The wrapper keeps the original as its cause and appends the failing
                            // URI to its message, as in message|uri=value.
                            if (cause instanceof UnrecognizedInputFormatException) {
                                Uri uri = ((UnrecognizedInputFormatException) cause).uri;
                                cause = new Exception(cause.getMessage() + "|uri=" + uri, cause);
                            }
                        } catch (Exception e) {
                            cause = new RuntimeException("Failed to resolve underlying exception for type=" + error.type, e);
                        }
                    }
                    // A null error is only logged as a warning and never reaches the tracker.
                    if (cause != null) {
                        VkTracker.INSTANCE.logException(cause);
                        MusicLogger.error(cause);
                    }
                }
            });
            audioSessionId = player.n();
        }
    }

    /**
     * Release and reinitialize player
     */
    private void reset() {
        // Used by play so each track starts on a new player with playerReady false and no progress
        // timer.
        release();
        initPlayer();
    }

    /**
     * Start progress timer
     */
    private void startProgressTimer() {
        // At most one timer exists, so a second start has no effect. The task captures the current
        // player, which is why release stops the timer before dropping it.
        if (progressTimer == null) {
            progressTimer = Timer.schedule(new PlaybackProgressTask(listener, player, this), 0L, updateIntervalMs);
        }
    }

    /**
     * Stop progress timer
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public float getVolume() {
        float volume;
        if (player == null) {
            // Without a player the volume is reported as full, 1.0.
            volume = 1.0f;
        } else {
            volume = player.s();
        }
        return volume;
    }

    @Override
    public void release() {
        MusicLogger.debug();
        setState(PlayState.STOPPED);
        wakeLock.release();

        if (player != null) {
            player.u();
            player = null;
        }
        // Clearing this makes the position, duration and buffering getters return 0 and seekTo
        // return false until a new player reaches READY.
        playerReady = false;
        stopProgressTimer();
    }

    @Override
    public void setVolume(float volume) {
        MusicLogger.debug("volume=", volume);
        // Unlike speed, the volume is not stored, so a value set before play is not carried over
        // to the player that play creates.
        if (player == null) {
            return;
        }
        player.setVolume(volume);
    }

    @Override
    public void play(@Nullable MusicTrack track, int startFrom, String url, @Nullable MusicPlaybackLaunchContext launchContext) {
        MusicLogger.debug("mid=", track == null ? "null" : track.getFullId(), "startFrom=", startFrom, "url=", url, "context=", MusicPlaybackLaunchContext.toLogString(launchContext));
        this.launchContext = launchContext;
        // Resets before anything else, so the previous track's player, timer and readiness are
        // gone even if building the new source fails.
        reset();

        this.url = url == null ? "null" : url;
        Uri uri = Uri.parse(url);

        MediaSource audioSource;
        if (isHlsUrl(url)) {
            // HLS URLs first pass through AudioCacheHelper.resolveUrl, and its result is parsed as
            // the source URI.
            String hlsUrl = AudioCacheHelper.resolveUrl(uri);

            audioSource = new HlsMediaSource.Factory(defaultDataSourceFactory).createMediaSource(Uri.parse(hlsUrl));
        } else {
            // Progressive URLs use the shared extractors factory over the audio data source
            // factory built on the OkHttp call factory.
            ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(audioDataSourceFactory);
            factory.setExtractorsFactory(extractorsFactory);
            audioSource = factory.createMediaSource(uri);
        }
        // Set media source
        pendingPause = false;
        // Only a positive startFrom takes the seek path; zero or a negative value prepares the
        // source without a seek.
        if (startFrom > 0) {
            // Hold playback until the seek is done
            player.b(false);
            player.prepare(audioSource);
            // Start from position
            ((BasePlayer) player).a(startFrom);
            player.b(true);

        } else {
            player.prepare(audioSource);
        }
        // PLAYING is set before READY arrives; the READY handler then starts the progress timer
        // unless a pause came in between.
        setState(PlayState.PLAYING);
    }

    @Override
    public void play(@Nullable MusicTrack track, String url, @Nullable MusicPlaybackLaunchContext context) {
        // Delegates with a start position of 0.
        play(track, 0, url, context);
    }

    /**
     * Unlike pause(), this always moves to PAUSED and returns true, even if nothing is playing. A
     * pause that arrives before the player is ready is deferred through pendingPause, and the
     * player is told not to play once ready.
     */
    @Override
    public boolean pause(Runnable runnable) {
        MusicLogger.debug();
        setState(PlayState.PAUSED);
        if (playerReady) {
            player.b(false);
        } else {
            pendingPause = true;
            if (player != null) {
                player.b(false);
            }
        }
        // The timer stops in every case, and the optional runnable runs on the calling thread
        // after the pause has been applied.
        stopProgressTimer();

        if (runnable != null) {
            runnable.run();
        }
        return true;
    }

    @Override
    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    @Override
    public int getBufferedPercentage() {
        // Before READY this is 0 even if some data has already loaded.
        return playerReady ? ((BasePlayer) player).getBufferedPercentage() : 0;
    }

    /**
     * Always 0; progress updates pass this value as the buffered size.
     */
    public long getBufferedSize() {
        return 0;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        MusicLogger.debug("playbackSpeed=", speed);
        SimpleExoPlayer p = player;
        // Stored even without a player so the next initPlayer applies it.
        playbackSpeed = speed;
        if (p != null) {
            p.setPlaybackParameters(new PlaybackParameters(speed, 1f));
        }
    }

    @Override
    public int getAudioSessionId() {
        // After release the last ID is returned as is, without creating a player.
        if (audioSessionId == 0) {
            // Player hasn't been initialized
            initPlayer();
        }
        return audioSessionId;
    }

    @Override
    public boolean seekTo(int position) {
        MusicLogger.debug("seekTo", position);
        // Seeking is refused with false until the current player has reported READY.
        boolean success = playerReady;
        if (success) {
            //Deactivate progress events
            stopProgressTimer();
            //Set player's position
            ((BasePlayer) player).a(position);
            //Restore progress events
            startProgressTimer();
        }
        // The timer is restarted after the seek, so progress reporting is scheduled afresh from
        // the new position.
        return success;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public boolean pause() {
        boolean success = false;
        MusicLogger.debug();
        // Succeeds only from PLAYING. Before the player is ready, it is told not to play once
        // ready, and the READY handler declines to start playback because the state is no longer
        // PLAYING.
        if (state == PlayState.PLAYING) {
            setState(PlayState.PAUSED);
            // Pause playback
            player.b(false);
            success = true;
            stopProgressTimer();
        }
        return success;
    }

    @Override
    public boolean supportsPlaybackSpeed() {
        return true;
    }

    @Override
    public long getCurrentPosition() {
        return playerReady ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return playerReady ? player.getDuration() : 0;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    @NonNull
    public PlayState getState() {
        return state;
    }

    @Override
    public void stop() {
        MusicLogger.debug();
        // Identical to release: the helper becomes STOPPED and a later play builds a new player.
        release();
    }

    @Override
    public boolean resume() {
        MusicLogger.debug();
        // Only PAUSED can resume; a STOPPED helper needs play. Before READY only the state and
        // pendingPause change, and the READY handler starts the progress timer later.
        boolean success = state == PlayState.PAUSED;
        if (success) {
            pendingPause = false;
            setState(PlayState.PLAYING);
            if (playerReady) {
                player.b(true);
                startProgressTimer();
            }
        }
        return success;
    }

    /**
     * Check player state and call listener callback if necessary
     */
    private static class PlaybackProgressTask implements Runnable {
        private final MediaPlayerHelperListener listener;
        /**
         * Fixed at construction, so a task keeps reporting on the player it was created with;
         * release stops the timer before dropping that player.
         */
        private final SimpleExoPlayer player;
        private final ExoPlayerHelper playerHelper;

        PlaybackProgressTask(@NonNull MediaPlayerHelperListener listener, @NonNull SimpleExoPlayer player, @NonNull ExoPlayerHelper playerHelper) {
            this.listener = listener;
            this.playerHelper = playerHelper;
            this.player = player;
        }

        @Override
        public void run() {
            // Nothing is reported unless the player's state is STATE_READY and player.o() returns
            // true.
            if (player.q() == Player.STATE_READY && player.o()) {
                //Notification about progress
                //Position
                listener.onPositionChanged(playerHelper, (int) player.getCurrentPosition());
                // Buffering
                listener.onPlaybackUpdate(playerHelper, ((BasePlayer) player).getBufferedPercentage(),
                        playerHelper.getBufferedSize(), player.a());
            }
        }
    }
}
