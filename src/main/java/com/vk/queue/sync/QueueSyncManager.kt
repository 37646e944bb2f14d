/*
 * Keeps a registry of subscriptions to queue events. Each change that leaves something to observe
 * or release replaces the background sync runner with one built from the current lists. Public
 * calls build Subscriber objects or pick them by tag, then go through invalidateSubscribers under
 * one lock, which cancels the previous runner future and submits a new QueueSyncRunner to a
 * single-thread worker. The runner reports back through three callbacks that prune the lists under
 * the same lock. Shutdown clears everything and returns a latch that opens once the worker has run
 * the tasks queued before it.
 */
package com.vk.queue.sync

import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import androidx.annotation.WorkerThread
import b.h.u.b.QueueEvent
import b.h.u.c.QueueLogger
import com.vk.api.internal.ApiManager
import com.vk.core.extensions.toCollection
import com.vk.queue.sync.api.QueueApiManager
import com.vk.queue.sync.d.QueueStorageManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Класс отвечающий за управление внутри очереди
 * Предназначен для синхронизации с сервером управлением отложенными запросами
 *
 * !!! Данный менеджер не предназначен для выполнения запросов без участия пользователя
 * Он выполняет только те запросы, по которым есть подписчики.
 */
class QueueSyncManager(
    val managerId: Int,
    val apiManager: ApiManager,
    val executorService: ExecutorService
) {
    /**
     * Single monitor guarding the three lists, runnerFuture and isShutdown, runner callbacks
     * included; nested calls such as cancelByTag into cancelSubscribers, or shutdown into clear,
     * rely on the monitor being reentrant.
     */
    private val LOCK = Any()

    private val queueApiManager = QueueApiManager(
        managerId,
        apiManager
    )

    private val storageManager = QueueStorageManager()
    private val logger = QueueLogger()

    /**
     * One thread means runners, the storage clear and the shutdown countdown never overlap; each
     * task waits until the one ahead returns, even if that one's future was cancelled.
     */
    private val workerExecutor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "queue-sync-manager-$managerId").apply {
            priority = Thread.MIN_PRIORITY
        }
    }

    @GuardedBy("lock")
    private var runnerFuture: Future<*>? = null

    @GuardedBy("lock")
    private val subscribers = mutableListOf<Subscriber<*>>()

    @GuardedBy("lock")
    private val activeSubscribers = mutableListOf<Subscriber<*>>()

    @GuardedBy("lock")
    private val queueSubscribers = mutableListOf<Subscriber<*>>()

    @GuardedBy("lock")
    private var isShutdown = false

    private val shutdownLatch = CountDownLatch(1)

    /**
     * The runner's onFailed path drops the subscriber from both lists, so later runners neither
     * observe nor retry it.
     */
    private fun doOnSubscriberFailure(subscriber: Subscriber<*>) {
        synchronized(LOCK) {
            activeSubscribers -= subscriber
            subscribers -= subscriber
        }
    }

    private fun doOnSubscriberSubscribed(subscriber: Subscriber<*>) {
        synchronized(LOCK) {
            activeSubscribers -= subscriber
        }
    }

    private fun postErrorToMainThread(e: Throwable) {
        // The error is rethrown on the main looper, so a throwing user error callback does not
        // escape into the thread that delivered the error.
        Handler(Looper.getMainLooper()).post { throw e }
    }

    private fun doOnQueueReleased(queueIds: Collection<String>) {
        synchronized(LOCK) {
            // Matching is by key, not identity, so one released key removes every queued
            // subscriber sharing it.
            queueSubscribers.removeAll { it.key in queueIds }
        }
    }

    @GuardedBy("lock")
    private fun invalidateSubscribers(
        subscribersToAdd: Collection<Subscriber<*>>,
        subscribersToRemove: Collection<Subscriber<*>>
    ) {
        if (subscribersToAdd.isEmpty() && subscribersToRemove.isEmpty()) return

        // Stop runner
        runnerFuture?.cancel(true)
        // Worked case: subscribers [A,B], activeSubscribers [B], cancel A. A is still present, so
        // queueSubscribers gains A, then both lists become [B]. The filter must run before the
        // removal, or A would already be gone and never released.
        subscribers += subscribersToAdd
        // Cancelled subscribers still present are queued for release; entries dropped by
        // doOnQueueReleased stay dropped.
        queueSubscribers += subscribersToRemove.filter { it in subscribers }
        subscribers -= subscribersToRemove
        activeSubscribers += subscribersToAdd
        activeSubscribers -= subscribersToRemove

        // With no subscribers left and nothing to release, no runner is started; the cancelled
        // one is not replaced.
        if (subscribers.isEmpty() && queueSubscribers.isEmpty()) return
        // The runner receives the release, pending and observed lists as they stand now, and its
        // three callbacks lead back into this manager.
        val runner = QueueSyncRunner(
            queueApiManager = queueApiManager,
            queueStorageManager = storageManager,
            executor = executorService,
            logger = logger,
            releaseSubscribers = queueSubscribers.toCollection(),
            pendingSubscribers = activeSubscribers.toCollection(),
            observedSubscribers = subscribers.toCollection(),
            onRelease = ::doOnQueueReleased,
            onSynced = ::doOnSubscriberSubscribed,
            onFailed = ::doOnSubscriberFailure
        )
        // Only this one future is kept; the next invalidation, clear or shutdown cancels it with
        // interruption.
        runnerFuture = workerExecutor.submit(runner)
    }

    @AnyThread
    private fun <T> subscribeImpl(
        events: Collection<QueueEvent<T>>,
        tag: Any?,
        doOnSubscribe: (() -> Unit)?,
        doOnEvent: ((QueueEvent<T>, T) -> Unit)?,
        doOnError: ((QueueEvent<T>, Throwable) -> Unit)?
    ): Collection<Subscriber<*>> {
        synchronized(LOCK) {
            // After shutdown, subscribing throws IllegalStateException, while cancel and clear
            // just return.
            if (isShutdown) error("Manager shutdown")
            // One Subscriber per event, keyed by event.type and sharing the tag, so cancelByTag
            // removes the whole group.
            val eventSubscribers = events.map { event ->
                Subscriber(
                    event.type,
                    event,
                    tag,
                    {
                        doOnSubscribe?.invoke()
                    },
                    { result: T ->
                        doOnEvent?.invoke(event, result)
                    },
                    { error: Throwable ->
                        try {
                            // A throwing error callback is caught here so it cannot escape through
                            // the error path.
                            doOnError?.invoke(event, error)
                        } catch (e: Throwable) {
                            postErrorToMainThread(RuntimeException("Unable to invoke #doOnError", e))
                        }
                    }
                )
            }
            invalidateSubscribers(eventSubscribers, emptyList())
            return eventSubscribers
        }
    }

    @AnyThread
    private fun cancelSubscribers(subscribersToCancel: Collection<Subscriber<*>>) {
        synchronized(LOCK) {
            if (isShutdown) return
            invalidateSubscribers(emptyList(), subscribersToCancel)
        }
    }

    @AnyThread
    fun <T> subscribe(
        event: QueueEvent<T>,
        tag: Any?,
        doOnSubscribe: (() -> Unit)?,
        doOnEvent: ((T) -> Unit)?,
        doOnError: ((Throwable) -> Unit)?
    ): CancellationSignal {
        // Wraps the single event into a list and drops the event argument from the callbacks.
        return subscribe(
            events = listOf(event),
            tag = tag,
            doOnSubscribe = doOnSubscribe,
            doOnEvent = { _, result -> doOnEvent?.invoke(result) },
            doOnError = { _, error -> doOnError?.invoke(error) }
        )
    }

    @AnyThread
    fun <T> subscribe(
        events: Collection<QueueEvent<T>>,
        tag: Any? = null,
        doOnSubscribe: (() -> Unit)? = null,
        doOnEvent: ((QueueEvent<T>, T) -> Unit)? = null,
        doOnError: ((QueueEvent<T>, Throwable) -> Unit)? = null
    ): CancellationSignal {
        val eventSubscribers = subscribeImpl(events, tag, doOnSubscribe, doOnEvent, doOnError)
        // The handle keeps exactly the subscribers created by this call, so cancelling it never
        // touches other subscriptions.
        return SubscriptionHandle(
            this,
            eventSubscribers
        )
    }

    @AnyThread
    fun clear() {
        synchronized(LOCK) {
            if (isShutdown) return
            // Lists are emptied and the runner cancelled without starting another; pending
            // releases are dropped, and the storage wipe runs on the worker behind the cancelled
            // runner.
            subscribers.clear()
            activeSubscribers.clear()
            queueSubscribers.clear()
            runnerFuture?.cancel(true)
            workerExecutor.submit {
                storageManager.clear()
            }
        }
    }

    @AnyThread
    fun cancelByTag(tag: Any?) {
        synchronized(LOCK) {
            // Tags are compared by equality, so a null tag cancels every subscriber created
            // without one.
            val subscribersToCancel = subscribers.filterTo(mutableListOf()) { it.tag == tag }
            cancelSubscribers(subscribersToCancel)
        }
    }

    @AnyThread
    fun shutdown(): CountDownLatch {
        synchronized(LOCK) {
            // Repeated calls return the same latch.
            if (isShutdown) return shutdownLatch
            // clear must run before the flag is set, because clear returns at once once isShutdown
            // is true.
            clear()
            isShutdown = true
            // The countdown is queued after clear's storage task on the single thread, so the
            // latch opens only after that task and any runner ahead of it have returned.
            workerExecutor.submit {
                shutdownLatch.countDown()
            }
            workerExecutor.shutdown()
            return shutdownLatch
        }
    }

    @WorkerThread
    @Throws(InterruptedException::class)
    fun awaitShutdown() {
        // Blocks the caller; on this manager's own worker thread it would wait on a task queued
        // behind itself.
        shutdown().await()
    }

    @AnyThread
    private class SubscriptionHandle(
        private val manager: QueueSyncManager,
        private val subscribers: Collection<Subscriber<*>>
    ) : CancellationSignal {

        @GuardedBy("this")
        private var cancelled = false

        override fun cancel() {
            synchronized(this) {
                // The flag makes cancel act at most once per handle; later calls return without
                // reaching the manager.
                if (cancelled) return
                cancelled = true
                manager.cancelSubscribers(subscribers)
            }
        }

        override fun isCancelled(): Boolean {
            return synchronized(this) { cancelled }
        }
    }
}
