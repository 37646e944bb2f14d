/*
 * An Android Service that creates a Player and a media session in onCreate and releases both in
 * onDestroy. Commands come in as start intents: IntentPlayerHelper gets the first pick, and what
 * it does not take goes to MediaButtonReceiver for the session. Bound clients get a LocalBinder
 * around the service and reach the player through getPlayer. State changes of the player reach
 * notificationListener, which builds a notification and hands it to PlayerNotificationHandler.
 */
package com.dalsaza.lite.audio.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.dalsaza.lite.R;
import com.vk.core.service.BoundServiceConnection;
import com.vk.music.common.MusicPlayerHolder;
import com.vk.music.intents.IntentPlayerHelper;
import com.vk.music.player.PlayState;
import com.vk.music.player.PlayerListener;
import com.vk.music.player.PlayerMode;
import com.vk.music.player.PlayerTrack;
import com.vk.music.player.TrackInfo;
import com.vk.music.session.MediaSessionHelper;

import java.util.List;

import kotlin.Unit;

/**
 * The service that holds the music player: bound by PlayerConnection, it keeps the media session
 * (headset and media keys reach the player through MediaSessionCallbackImpl) and the player's
 * notification, in the foreground while a track plays.
 */
public class PlayerService extends Service {
    public static final String CHANNEL_ID = "music_playback";
    /**
     * One id for both startForeground and notify, so a new notification replaces the old one
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1001;

    private Player player;
    private MediaSessionCompat session;
    private final PlayerNotificationHandler notificationHandler = new PlayerNotificationHandler(this);

    /**
     * Only state changes rebuild the notification; progress, buffering and the other events leave
     * it as it is.
     */
    private final PlayerListener notificationListener = new PlayerListener() {
        @Override
        public void onStateChanged(PlayState state, @Nullable TrackInfo info) {
            notificationHandler.invoke(buildNotification(state, info));
        }

        @Override
        public void onProgressChanged(TrackInfo info) {
        }

        @Override
        public void onBufferingChanged(TrackInfo info) {
        }

        @Override
        public void onParamsChanged() {
        }

        @Override
        public void onModeChanged(PlayerMode mode) {
        }

        @Override
        public void onTrackCompleted(int position, long completedTime) {
        }

        @Override
        public void onTrackListChanged(List<PlayerTrack> tracks) {
        }

        @Override
        public void onError(@Nullable String message) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The player comes first because the session callback and the Controls wrap it; the
        // listener is added once the session is active.
        player = new Player(this);
        session = new MediaSessionCompat(this, "music");
        session.setCallback(new MediaSessionCallbackImpl(player, new MediaSessionHelper.Controls(player)));
        session.setActive(true);
        player.addListener(notificationListener);
        MusicPlayerHolder.createChannel();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the service after killing it unless
        // intents are pending.
        if (!IntentPlayerHelper.apply(player, intent)) {
            MediaButtonReceiver.handleIntent(session, intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BoundServiceConnection.LocalBinder<>(this);
    }

    @Override
    public void onDestroy() {
        // The player is released before the session it is driven through.
        player.release();
        session.release();
        super.onDestroy();
    }

    public Player getPlayer() {
        return player;
    }

    /** Shows the player's notification: in the foreground while it plays, dismissable otherwise. */
    public Unit updateNotification(Notification notification) {
        if (player.isPlaying()) {
            // While playing, the service runs in the foreground with this notification.
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // stopForeground(false) leaves the foreground but keeps the notification, and notify
            // then reposts it under the same id, not ongoing, so it can be dismissed.
            stopForeground(false);
            getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
        }
        return Unit.INSTANCE;
    }

    private Notification buildNotification(PlayState state, @Nullable TrackInfo info) {
        // Play icon while playing and pause icon otherwise; without info the title and text are
        // empty; ongoing only while playing.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(state == PlayState.PLAYING ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(info == null ? "" : info.getTitle())
                .setContentText(info == null ? "" : info.getArtist())
                .setOngoing(state == PlayState.PLAYING)
                .build();
    }
}
