/*
 * Runs one queue sync pass on a worker thread, driven by three subscriber collections. Any queues
 * named by the release subscribers are released first, then each pending subscriber is completed,
 * and finally the queues of the observed subscribers are synced. Events and queue-unavailable
 * errors are sent back to matching subscribers through dispatchEvents and handleQueueUnavailable.
 * Each stage is retried with exponential backoff until it succeeds, and activeSubscribers holds
 * the shared state of who may still receive events.
 */
package com.vk.queue.sync

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.collection.ArraySet
import b.h.u.c.QueueLogger
import com.vk.api.sdk.utils.ExponentialBackoff
import com.vk.queue.sync.api.QueueApiManager
import com.vk.queue.sync.d.QueueStorageManager
import org.json.JSONObject
import java.util.concurrent.ExecutorService

internal class QueueSyncRunner(
    private val queueApiManager: QueueApiManager,
    private val queueStorageManager: QueueStorageManager,
    private val executor: ExecutorService,
    private val logger: QueueLogger,
    private val releaseSubscribers: Collection<Subscriber<*>>,
    private val pendingSubscribers: Collection<Subscriber<*>>,
    private val observedSubscribers: Collection<Subscriber<*>>,
    private val onRelease: (queueIds: Collection<String>) -> Unit,
    private val onSynced: (Subscriber<*>) -> Unit,
    private val onFailed: (Subscriber<*>) -> Unit
) : Runnable {

    /**
     * Shared by every runWithBackoff call, and reset at the start of each call, so failures in one
     * stage do not lengthen the waits of the next.
     */
    private val backoff = ExponentialBackoff()
    /**
     * Used only as the monitor for the timed wait between retries.
     */
    private val lock = Object()
    /**
     * Starts as a copy of observedSubscribers, and subscribers are removed from it once they fail
     * or their queue becomes unavailable, so they get nothing further.
     */
    private val activeSubscribers = observedSubscribers.toMutableList()

    @WorkerThread
    private fun syncSubscriber(subscriber: Subscriber<*>) {
        // Errors from deliverComplete are handled here and not rethrown, so runWithBackoff retries
        // only when deliverError or a callback throws.
        var failed = false
        try {
            subscriber.deliverComplete()
        } catch (e: Throwable) {
            subscriber.deliverError(e)
            failed = true
        }
        if (failed) {
            activeSubscribers.remove(subscriber)
            onFailed(subscriber)
        } else {
            onSynced(subscriber)
        }
    }

    private fun deliverEvent(subscriber: Subscriber<*>, event: JSONObject) {
        var failed = false
        try {
            subscriber.deliverResult(event)
        } catch (e: Throwable) {
            subscriber.deliverError(e)
            failed = true
        }
        // A failed subscriber is removed before onFailed runs, and the membership check in
        // dispatchEvents relies on that to stop sending it events.
        if (failed) {
            activeSubscribers.remove(subscriber)
            onFailed(subscriber)
        }
    }

    /**
     * Called on client side when queue is invalid
     */
    @WorkerThread
    private fun handleQueueUnavailable(queueId: String, e: Throwable) {
        // Matches are gathered first and removed in one step afterwards, so activeSubscribers is
        // not changed while it is being indexed.
        val toRemove = mutableListOf<Subscriber<*>>()
        for (i in 0 until activeSubscribers.size) {
            val sub = activeSubscribers[i]
            if (sub.key == queueId) toRemove += sub
        }
        for (j in 0 until toRemove.size) {
            val sub = toRemove[j]
            sub.deliverError(e)
        }
        activeSubscribers.removeAll(toRemove)
    }

    /**
     * Called on client side when new events have arrived from queue
     */
    @WorkerThread
    private fun dispatchEvents(queueId: String, events: List<JSONObject>) {
        if (events.isEmpty()) return
        // Receivers are taken as a snapshot, because deliverEvent can remove entries from
        // activeSubscribers partway through the loop.
        val receivers = mutableListOf<Subscriber<*>>()
        for (i in 0 until activeSubscribers.size) {
            val sub = activeSubscribers[i]
            if (sub.key == queueId) {
                receivers += sub
            }
        }
        for (j in 0 until receivers.size) {
            val receiver = receivers[j]
            for (i in 0 until events.size) {
                // If a receiver is given 3 events and the 2nd throws, it is removed from
                // activeSubscribers, so the 3rd is never delivered.
                if (receiver !in activeSubscribers) break
                deliverEvent(receiver, events[i])
            }
        }
    }

    @AnyThread
    private fun notifyRelease(queueIds: Collection<String>) {
        onRelease(queueIds)
    }

    // Repeats the block until it completes, waiting with exponential backoff after each failure
    private fun runWithBackoff(block: () -> Unit) {
        backoff.reset()
        while (true) {
            try {
                // The wait is skipped before the first try, and a wait that is interrupted throws
                // InterruptedException, which ends run.
                if (backoff.shouldWait()) {
                    synchronized(lock) { lock.wait(backoff.delayMs) }
                }
                block()
                break
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Throwable) {
                backoff.onError()
                logger.logError("Unexpected error during queue sync cycle: $e", e)
            }
        }
    }

    /**
     * Main queue processing loop here:
     * 1. Execute task to remove specified queues
     * 2. Tries to additionally sync client events
     * 3. Tries to subscribe to specified queues to get events
     * 4. Retries each step with backoff on error.
     */
    @WorkerThread
    override fun run() {
        // Nothing to release, complete or observe, so no network or storage work is started.
        if (releaseSubscribers.isEmpty() && pendingSubscribers.isEmpty() && observedSubscribers.isEmpty()) return

        // Using a set means that two subscribers with the same key produce only one queue id.
        val queueIdsToObserve = ArraySet<String>()
        for (subscriber in observedSubscribers) {
            queueIdsToObserve.add(subscriber.key)
        }
        val queueIdsToRelease = ArraySet<String>()
        for (subscriber in releaseSubscribers) {
            queueIdsToRelease.add(subscriber.key)
        }
        // Release runs before pending and observed work, so the queues it handles are dealt with
        // before any sync begins.
        if (queueIdsToRelease.isNotEmpty()) {
            val queueReleaser = QueueReleaser(queueApiManager, queueStorageManager)
            runWithBackoff {
                queueReleaser.release(queueIdsToRelease, ::notifyRelease)
            }
        }
        for (subscriber in pendingSubscribers) {
            // Each pending subscriber is retried on its own, so a failure in one does not repeat
            // the completions that have already succeeded.
            runWithBackoff {
                syncSubscriber(subscriber)
            }
        }
        if (queueIdsToObserve.isNotEmpty()) {
            val queueChecker = QueueChecker(queueApiManager, queueStorageManager, executor, logger)
            runWithBackoff {
                queueChecker.sync(
                    queueIds = queueIdsToObserve,
                    onUnsubscribed = ::handleQueueUnavailable,
                    onEvents = ::dispatchEvents
                )
            }
        }
    }

}
