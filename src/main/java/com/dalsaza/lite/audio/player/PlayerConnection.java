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
     * The callback runs only if a player is available when onConnected() fires. Otherwise it is never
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
                    public void onConnected()
                    {
                        // holder[0] is already set here because it is assigned before
                        // connection.connect() is called.
                        Player player = holder[0].getPlayer();
                        if (player != null)
                            callback.onPlayerReady(player);

                        // disconnect() runs whether or not a player was found, so each connection serves
                        // one callback.
                        holder[0].disconnect();
                    }
                },
                PlayerRequest.ACTION_CONNECT_AND_CLOSE
        );

        // This must come before connect(). Otherwise a callback fired during connect() would read a null
        // holder.
        holder[0] = connection;
        connection.connect();
    }


    @Override
    protected Intent getBindIntent()
    {
        return new Intent(getContext(), PlayerService.class);
    }


    @Override
    protected Intent getStartIntent()
    {
        Intent intent = new Intent(getContext(), PlayerService.class);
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
    protected void onServiceLost()
    {
        super.onServiceLost();
    }


    @Override
    protected void onBound()
    {
        super.onBound();

        if (listener != null)
            getPlayer().addListener(listener);
    }


    @Override
    protected void onUnbinding()
    {
        // getPlayer() returns null once getService() yields no service, so it is checked before removing.
        // Removal happens before super.onUnbinding().
        if (listener != null)
        {
            Player player = getPlayer();
            if (player != null)
                player.removeListener(listener);
        }

        super.onUnbinding();
    }


    @Override
    protected void onUnbound()
    {
        super.onUnbound();
    }


    public Player getPlayer()
    {
        PlayerService playerService = getService();
        // This is null when no service is currently available from getService().
        return playerService == null ? null : playerService.getPlayer();
    }


    public SavedTracks getSavedTracks()
    {
        return null;
    }
}
