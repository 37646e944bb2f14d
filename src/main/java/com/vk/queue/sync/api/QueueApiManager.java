/*
 * Wraps queue server calls in API commands and runs them through the shared ApiManager on a worker
 * thread. The check and release commands take the app id given at construction. The subscribe
 * command takes the API version from the manager's config.
 */
package com.vk.queue.sync.api;

import androidx.annotation.WorkerThread;

import com.vk.api.internal.ApiManager;
import com.vk.queue.sync.models.QueueAccessParams;
import com.vk.queue.sync.models.QueueCheckResponse;
import com.vk.queue.sync.models.QueueSubscribeResponse;

import java.util.Collection;

public final class QueueApiManager {

    private final int appId;

    private final ApiManager apiManager;

    public QueueApiManager(int appId, ApiManager apiManager) {
        this.appId = appId;
        this.apiManager = apiManager;
    }

    @WorkerThread
    public final QueueCheckResponse checkLongPoll(String baseUrl, Collection<QueueAccessParams> params, long timeout, int socketTimeout, boolean httpRetry) {
        // The long-poll check returns the parsed response straight from the command that execute
        // runs.
        return apiManager.execute(new QueueCheckLongPollApiCmd(appId, baseUrl, params, timeout, socketTimeout, httpRetry));
    }

    @WorkerThread
    public final QueueSubscribeResponse subscribe(Collection<String> keys, int socketTimeout, boolean httpRetry) {
        // The command gets the keys, the version from apiManager's config, and httpRetry.
        return apiManager.execute(new QueueSubscribeApiCmd(keys, apiManager.getConfig().getVersion(), httpRetry));
    }

    @WorkerThread
    public final void release(String baseUrl, Collection<QueueAccessParams> params, int socketTimeout, boolean httpRetry) {
        // The Boolean result of the release command is not returned to the caller.
        apiManager.execute(new QueueReleaseApiCmd(appId, baseUrl, params, socketTimeout, httpRetry));
    }
}
