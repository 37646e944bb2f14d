/*
 * Releases stored queue access params on the server and then drops them from local storage. The
 * params for the given keys are read from QueueStorageManager and split into chunks, each with one
 * base URL. For each chunk, a release request is sent through QueueApiManager, the chunk's queue
 * ids are removed from storage, and the callback gets those ids. Blocking network calls need a
 * worker thread.
 */
package com.vk.queue.sync;

import androidx.annotation.WorkerThread;

import com.vk.queue.sync.api.QueueApiManager;
import com.vk.queue.sync.e.Chunk;
import com.vk.queue.sync.models.QueueAccessParams;
import com.vk.queue.sync.d.QueueStorageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class QueueReleaser {

    private final QueueApiManager apiManager;

    private final QueueStorageManager storageManager;

    public QueueReleaser(QueueApiManager apiManager, QueueStorageManager storageManager) {
        this.apiManager = apiManager;
        this.storageManager = storageManager;
    }

    @WorkerThread
    public final void release(Collection<String> keys, Function1<? super Collection<String>, Unit> onSync) {
        // An empty key set returns at once, so no storage read and no network request happen.
        if (keys.isEmpty()) return;

        // Keys with no stored params are dropped here and are never reported to onSync.
        Collection<QueueAccessParams> params = storageManager.getParamsFor(keys).values();
        for (Chunk chunk : Chunk.Companion.batchByBaseUrl(params)) {
            // The socket timeout is Integer.MAX_VALUE and HTTP retry is on. If this call throws,
            // the loop stops, and chunks handled before it stay removed and reported.
            apiManager.release(chunk.getBaseUrl(), chunk.getParams(), Integer.MAX_VALUE, true);
            // Each chunk removes and reports only its own keys, so a later chunk that fails keeps
            // its params for the retry.
            List<String> released = new ArrayList<>();
            for (QueueAccessParams param : chunk.getParams()) {
                released.add(param.getQueueId());
            }
            storageManager.remove(released);
            // onSync runs once per chunk, after that chunk's ids have left storage.
            onSync.invoke(released);
        }
    }
}
