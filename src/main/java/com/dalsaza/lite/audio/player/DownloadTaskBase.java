/*
 * Downloads music tracks one after another into the saved-music folder, each through a .part file
 * that is renamed once it is complete. A subclass's doInBackground does the work, and
 * downloadTracks gives subclasses the shared per-track loop. start runs the work on VkExecutors'
 * executor service and posts the resulting event to the main thread. onEvent hands an event to the
 * listener. cancel may be called from another thread and stops the loop before its next track.
 */
package com.dalsaza.lite.audio.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dalsaza.lite.audio.AudioFacade;
import com.dalsaza.lite.audio.http.converter.DownloadFileConverterListener;
import com.vk.core.concurrent.VkExecutors;
import com.vk.core.network.Network;
import com.vk.dto.music.MusicTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A download of tracks for listening offline: each track's file is fetched through the app's HTTP
 * client and stored XORed (DownloadTrackFileConverter) under the app's files, until cancelled;
 * {@link #start()} runs it on the IO threads and hands its event to the listener on the main thread.
 */
abstract class DownloadTaskBase {

    /** Hears how a task ended. */
    public interface Listener {
        void onDownloaded(@NonNull DownloadTaskBase task, @NonNull DownloadTaskEvent event);
    }

    /** How a task ended: the tracks stored and failed, whether it was cancelled, and what the player made of it. */
    public static class DownloadTaskEvent {
        public final List<MusicTrack> stored = new ArrayList<>();
        public final List<MusicTrack> failed = new ArrayList<>();
        public boolean cancelled;
        public Object processResult;
    }

    /**
     * One handler on the main looper, shared by all tasks, so the posted event handling runs on
     * the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final boolean retry;
    private final Listener listener;
    /**
     * Volatile because cancel runs on a different thread from the download loop, and the loop must
     * see the change before its next track.
     */
    private volatile boolean cancelled;

    DownloadTaskBase(Context context, Listener listener, boolean retry) {
        this.context = context;
        this.listener = listener;
        this.retry = retry;
    }

    protected abstract DownloadTaskEvent doInBackground(Void... params);

    public abstract boolean containsTrack(String trackId);

    public void start() {
        VkExecutors.INSTANCE.getExecutorService().execute(() -> {
            // Runs on an executor thread; the result is cast to DownloadTaskEvent before it is
            // posted.
            DownloadTaskEvent event = (DownloadTaskEvent) new DownloadTaskInvoker(this).invoke();
            MAIN.post(() -> new DownloadTaskEventInvoker(this, event).invoke());
        });
    }

    /**
     * Runs the work on the calling thread with no parameters, without the executor or the
     * main-thread handler.
     */
    public DownloadTaskEvent execute() {
        return doInBackground();
    }

    public Unit onEvent(DownloadTaskEvent event) {
        listener.onDownloaded(this, event);
        return Unit.INSTANCE;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Where a track's stored file is. */
    public static File fileOf(Context context, MusicTrack track) {
        // The file name is the track's full id, inside whichever music folder the storage setting
        // names at the time of the call.
        return new File(AudioFacade.getMusicDir(context), track.getFullId());
    }

    protected DownloadTaskEvent downloadTracks(Collection<MusicTrack> tracks) {
        DownloadTaskEvent event = new DownloadTaskEvent();
        // Null tracks give an empty event that is not marked cancelled.
        if (tracks == null) {
            return event;
        }
        DownloadFileConverterListener progress = new DownloadFileConverterListener() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public void onProgress(int bytes) {
            }
        };
        for (MusicTrack track : tracks) {
            if (cancelled) {
                break;
            }
            File file = fileOf(context, track);
            // Data goes to a .part file first, so a track's real file only appears once it is
            // fully written.
            File part = new File(file.getPath() + ".part");
            file.getParentFile().mkdirs();
            try (Response response = Network.getClient(Network.ClientType.CLIENT_DEFAULT)
                    .newCall(new Request.Builder().url(String.valueOf(track.getUrl())).build()).execute()) {
                // A failed status or a missing body becomes an IOException, so the track ends up
                // in failed.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    new DownloadTrackFileConverter().convert(in, out, progress);
                }
                // If the task was cancelled during the copy, the partial file is dropped and the
                // track goes into neither list.
                if (cancelled) {
                    part.delete();
                } else if (part.renameTo(file)) {
                    event.stored.add(track);
                } else {
                    throw new IOException("Can't store " + file);
                }
            } catch (IOException | IllegalArgumentException e) {
                // The IllegalArgumentException comes from OkHttp rejecting the URL; for example, a
                // null URL becomes the text null.
                part.delete();
                event.failed.add(track);
            }
        }
        // For example, with three tracks and cancel called during the second: the first is stored,
        // the second is in neither list, the third is never tried, and cancelled is true.
        event.cancelled = cancelled;
        return event;
    }
}
