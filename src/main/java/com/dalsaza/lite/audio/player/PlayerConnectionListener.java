package com.dalsaza.lite.audio.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.core.service.BoundServiceConnection$b;
import com.vk.music.player.PlayState;
import com.vk.music.player.PlayerListener;
import com.vk.music.player.PlayerMode;
import com.vk.music.player.PlayerTrack;
import com.vk.music.player.TrackInfo;

import java.util.List;

/**
 * This joins connection callbacks and player events, so one object can go both to the connection
 * and to Player.addListener.
 */
public interface PlayerConnectionListener extends BoundServiceConnection$b, PlayerListener
{
    /**
     * Every method is empty, so a subclass overrides only the events it needs, as connectAndRun
     * does with b().
     */
    class EmptyPlayerListener implements PlayerConnectionListener
    {
        @Override public void w() {}
        @Override public void A() {}

        @Override public void D() {}

        @Override public void c(@Nullable String s) {}

        @Override public void a(int i, long o) {}
        @Override public void a(@NonNull PlayerMode mode) {}

        @Override public void a(@NonNull float f) {}
        @Override public void a(PlayState t, TrackInfo PlayerTrack) {}

        @Override
        public void c(List<PlayerTrack> PlayerTracks)
        {

        }

        @Override
        public void B()
        {

        }

        @Override
        public void a(TrackInfo PlayerTrack)
        {

        }

        @Override
        public void b(TrackInfo PlayerTrack)
        {

        }
    }

}
