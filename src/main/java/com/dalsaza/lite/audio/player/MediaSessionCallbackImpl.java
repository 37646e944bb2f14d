/*
 * Routes media-session callbacks to the app's Player, ignoring most of them while the session
 * helper reports it is disabled. A headset-hook key press toggles play and pause, or skips to the
 * next track when the receiver reports a double click.
 */
package com.dalsaza.lite.audio.player;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.vk.music.broadcast.MediaButtonEventReceiver;
import com.vk.music.logger.MusicLogger;
import com.vk.music.session.MediaSessionHelper;

class MediaSessionCallbackImpl extends MediaSessionCompat.Callback {
    private final Player player;
    private final MediaSessionHelper.Controls sessionHelper;

    public MediaSessionCallbackImpl(Player player, MediaSessionHelper.Controls sessionHelper) {
        this.player = player;
        this.sessionHelper = sessionHelper;
    }

    @Override
    public void onSeekTo(long position) {
        if (this.sessionHelper.isEnabled()) {
            // The long position is cast to int, so values above Integer.MAX_VALUE wrap around.
            this.player.seekTo((int) position);
        }
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        String action = mediaButtonIntent.getAction();
        if ("android.intent.action.MEDIA_BUTTON".equals(action)) {
            KeyEvent event = (KeyEvent) mediaButtonIntent.getParcelableExtra("android.intent.extra.KEY_EVENT");
            // Only key-down events (action 0) with key code 79, the headset hook, are handled
            // here; they are consumed with true even while the helper is disabled, and every other
            // intent falls through to the default handling.
            if (!(event == null || event.getAction() != 0 || event.getKeyCode() != 79)) {
                if (MediaButtonEventReceiver.isDoubleClick()) {
                    if (this.sessionHelper.isEnabled()) {
                        this.player.playNext("next");
                    }
                } else if (this.sessionHelper.isEnabled()) {
                    this.player.togglePlayPause();
                }
                return true;
            }
        }
        return super.onMediaButtonEvent(mediaButtonIntent);
    }

    @Override
    public void onPrepare() {
        if (this.sessionHelper.isEnabled()) {
            this.player.play();
        }
    }

    @Override
    public void onSkipToNext() {
        // Skipping is also blocked when the helper has disabled the next control, and below the
        // previous control.
        if (this.sessionHelper.isEnabled() && !this.sessionHelper.isNextDisabled()) {
            this.player.playNext("next");
        }
    }

    @Override
    public void onPlay() {
        if (this.sessionHelper.isEnabled()) {
            // onPlay resumes the current track, while onPrepare above calls play.
            this.player.resume();
        }
    }

    @Override
    public void onSkipToPrevious() {
        if (this.sessionHelper.isEnabled() && !this.sessionHelper.isPreviousDisabled()) {
            this.player.playPrevious();
        }
    }

    @Override
    public void onPause() {
        // Pause and stop skip the isEnabled check, so they take effect even while the helper is
        // disabled.
        this.player.pause();
    }

    @Override
    public void onStop() {
        MusicLogger.debug();
        this.player.stop();
    }
}
