/*
 * Joins the bound-service connection events and the player events into one listener type, so one
 * object can be passed to the connection's constructor and also added to the player, as
 * PlayerConnection does in onBound() and undoes in onUnbinding(). The nested class gives every
 * method an empty body.
 */
package com.dalsaza.lite.audio.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.core.service.BoundServiceConnection;
import com.vk.music.player.PlayState;
import com.vk.music.player.PlayerListener;
import com.vk.music.player.PlayerMode;
import com.vk.music.player.PlayerTrack;
import com.vk.music.player.TrackInfo;

import java.util.List;

public interface PlayerConnectionListener extends BoundServiceConnection.Listener, PlayerListener
{
    /**
     * Every method is empty, so a subclass overrides only the events it needs, as connectAndRun
     * does with onConnected().
     */
    class EmptyPlayerListener implements PlayerConnectionListener
    {
        public void w() {}
        public void A() {}

        public void D() {}

        /**
         * A null message is accepted and, like every other event here, ignored unless a subclass
         * overrides this.
         */
        @Override public void onError(@Nullable String s) {}

        @Override public void onTrackCompleted(int i, long o) {}
        @Override public void onModeChanged(@NonNull PlayerMode mode) {}

        public void a(@NonNull float f) {}
        @Override public void onStateChanged(PlayState t, TrackInfo PlayerTrack) {}

        @Override
        public void onTrackListChanged(List<PlayerTrack> PlayerTracks)
        {

        }

                @Override

                public void onParamsChanged()
        {

        }

        /**
         * Left empty, progress events are dropped unless a subclass overrides this to follow
         * playback position.
         */
        @Override
        public void onProgressChanged(TrackInfo PlayerTrack)
        {

        }

        @Override
        public void onBufferingChanged(TrackInfo PlayerTrack)
        {

        }
    }

}
