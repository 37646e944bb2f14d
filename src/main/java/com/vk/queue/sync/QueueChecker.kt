/*
 * Keeps a set of queues subscribed and long-polled. Each pass reads stored access params and
 * subscribes only the ids without them. It saves the new params, reports per-queue subscribe
 * errors, and hands all usable params to QueueLongPollLooper. Events are forwarded per queue id,
 * and redirected params go back to storage. A QueueAccessException drops the stored params of
 * retryable or forbidden queues so the next pass resubscribes them; any other exception leaves
 * sync.
 */
package com.vk.queue.sync

import androidx.annotation.WorkerThread
import b.h.u.c.QueueLogger
import com.vk.queue.sync.api.QueueApiManager
import com.vk.queue.sync.d.QueueStorageManager
import com.vk.queue.sync.models.QueueAccessException
import com.vk.queue.sync.models.QueueAccessParams
import com.vk.queue.sync.models.QueueSubscribeResponse
import org.json.JSONObject
import java.util.concurrent.ExecutorService

internal class QueueChecker(
    private val apiManager: QueueApiManager,
    private val storage: QueueStorageManager,
    private val executor: ExecutorService,
    private val logger: QueueLogger,
) {

    private val looper = QueueLongPollLooper(
        apiManager = apiManager,
        executor = executor,
        logger = logger
    )

    /**
     * Returns only the params usable now; each queue id that failed to subscribe is reported
     * through onUnsubscribed and left out.
     */
    private fun subscribeAndNotify(
        queueIds: Collection<String>,
        onUnsubscribed: (queueId: String, error: Throwable) -> Unit
    ): Collection<QueueAccessParams> {
        val response = subscribeMissing(queueIds)
        response.errors.forEach { (queueId, error) ->
            onUnsubscribed(queueId, error)
        }
        return response.responses.values
    }

    private fun loadStoredParams(queueIds: Collection<String>): Map<String, QueueAccessParams> {
        return storage.getParamsFor(queueIds)
    }

    private fun saveParams(params: Map<String, QueueAccessParams>) {
        storage.addAll(params)
    }

    /**
     * Only ids without stored params reach the network. For example, with ids A, B and C and only
     * B stored, A and C are requested, and the result merges B's stored params with the fresh ones
     * for A and C.
     */
    private fun subscribeMissing(queueIds: Collection<String>): QueueSubscribeResponse {
        val cachedParams = loadStoredParams(queueIds)
        val missingIds = ArrayList<String>()
        queueIds.forEach { queueId ->
            if (cachedParams.containsKey(queueId).not()) {
                missingIds.add(queueId)
            }
        }
        val result = requestSubscribe(missingIds)
        // Persisting before the poll lets a later pass reuse these params instead of subscribing
        // again.
        saveParams(result.responses)
        return QueueSubscribeResponse(
            responses = when {
                missingIds.isEmpty() -> cachedParams
                else -> buildMap {
                    putAll(cachedParams)
                    putAll(result.responses)
                }
            },
            errors = result.errors
        )
    }

    private fun runLongPoll(
        params: Collection<QueueAccessParams>,
        onEvents: (queueId: String, events: List<JSONObject>) -> Unit
    ) {
        // The looper reports redirects as old-to-new params; storage is keyed by the old params'
        // queue id, so each stored entry is replaced by its redirected params.
        looper.startSync(
            params = params,
            onEvents = { typedEvents ->
                typedEvents.forEach { (params, events) ->
                    onEvents(params.queueId, events)
                }
            },
            onUpdates = { typedUpdates ->
                storage.addAll(typedUpdates.mapKeys { (params) -> params.queueId })
            }
        )
    }

    private fun requestSubscribe(queueIds: Collection<String>): QueueSubscribeResponse {
        return apiManager.subscribe(queueIds, Int.MAX_VALUE, true)
    }

    @WorkerThread
    fun sync(
        queueIds: Collection<String>,
        onUnsubscribed: (queueId: String, error: Throwable) -> Unit,
        onEvents: (queueId: String, events: List<JSONObject>) -> Unit,
    ) {
        if (queueIds.isEmpty()) return
        // An exception, or a pass where no queue could be subscribed, leaves this loop; a normal
        // return from the long poll simply starts a fresh subscribe pass.
        while (true) {
            try {
                val accessParams = subscribeAndNotify(queueIds, onUnsubscribed)
                // With nothing subscribed and nothing stored there is no queue to poll, so sync
                // ends instead of looping.
                if (accessParams.isEmpty()) return
                runLongPoll(accessParams, onEvents)
            } catch (e: QueueAccessException) {
                // Keys are params, so removal goes by their queue ids. For example, errors {A:
                // retryable, B: forbidden} remove A and B and loop again, while any error that is
                // neither rethrows.
                val unsubscribed = e.errors.filter { (_, error) -> error.isRetryable || error.isForbidden }
                storage.remove(unsubscribed.keys.map { it.queueId })
                val containsCriticalErrors = e.errors.any { (_, error) -> error.isRetryable.not() && error.isForbidden.not() }
                if (containsCriticalErrors) {
                    throw e
                }
            }
        }
    }
}
