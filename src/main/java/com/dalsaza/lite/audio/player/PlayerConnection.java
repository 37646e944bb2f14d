package com.dalsaza.lite.audio.player;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.vk.core.service.BoundServiceConnection;
import com.vk.music.player.PlayerRequest;

public class PlayerConnection extends BoundServiceConnection<PlayerService>
{
    public interface PlayerReadyCallback
    {
        void onPlayerReady(@NonNull Player player);
    }


    private final PlayerConnectionListener listener;
    private PlayerRequest request;


    public PlayerConnection(PlayerConnectionListener listener, PlayerRequest request)
    {
        super(listener);
        this.listener = listener;
        this.request = request;
    }


    /**
     * The callback runs only if a player is available when b() fires. Otherwise it is never
     * called.
     */
    public static void connectAndRun(final PlayerReadyCallback callback)
    {
        // The listener is created before the connection, so it reaches it through this holder
        final PlayerConnection[] holder = new PlayerConnection[1];

        PlayerConnection connection = new PlayerConnection(
                new PlayerConnectionListener.EmptyPlayerListener()
                {
                    @Override
                    public void b()
                    {
                        // holder[0] is already set here because it is assigned before
                        // connection.a() is called.
                        Player player = holder[0].getPlayer();
                        if (player != null)
                            callback.onPlayerReady(player);

                        // d() runs whether or not a player was found, so each connection serves
                        // one callback.
                        holder[0].d();
                    }
                },
                PlayerRequest.ACTION_CONNECT_AND_CLOSE
        );

        // This must come before a(). Otherwise a callback fired during a() would read a null
        // holder.
        holder[0] = connection;
        connection.a();
    }


    @Override
    protected Intent b()
    {
        return new Intent(e(), PlayerService.class);
    }


    @Override
    protected Intent c()
    {
        Intent intent = new Intent(e(), PlayerService.class);
        // The action comes from the request given at construction, so a null request throws here.
        intent.setAction(request.action);

        return intent;
    }


    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }


    @Override
    protected void h()
    {
        super.h();
    }


    @Override
    protected void i()
    {
        super.i();

        if (listener != null)
            getPlayer().addListener(listener);
    }


    @Override
    protected void j()
    {
        // getPlayer() returns null once f() yields no service, so it is checked before removing.
        // Removal happens before super.j().
        if (listener != null)
        {
            Player player = getPlayer();
            if (player != null)
                player.removeListener(listener);
        }

        super.j();
    }


    @Override
    protected void k()
    {
        super.k();
    }


    public Player getPlayer()
    {
        PlayerService playerService = f();
        // This is null when no service is currently available from f().
        return playerService == null ? null : playerService.getPlayer();
    }


    public SavedTracks getSavedTracks()
    {
        return null;
    }
}
