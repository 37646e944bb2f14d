/*
 * Long-polls queue access params, delivering events and redirected params to callbacks, until a
 * poll fails. startSync splits the params into chunks; one chunk is polled on the calling thread,
 * several each on its own executor task. Worker tasks only add results to lock-guarded pending
 * collections and notify. The calling thread drains them and runs the caller's callbacks, so those
 * callbacks are only invoked from that thread. Apart from empty input, startSync ends only by
 * throwing; with several chunks, the first error cancels all tasks and waits for them before it is
 * rethrown.
 */
package com.vk.queue.sync

import androidx.annotation.WorkerThread
import b.h.u.c.QueueLogger
import com.vk.core.concurrent.submitAll
import com.vk.queue.sync.api.QueueApiManager
import com.vk.queue.sync.e.Chunk
import com.vk.queue.sync.models.QueueAccessException
import com.vk.queue.sync.models.QueueAccessParams
import com.vk.queue.sync.models.QueueCheckResponse
import org.json.JSONObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

internal class QueueLongPollLooper(
    private val apiManager: QueueApiManager,
    private val executor: ExecutorService,
    private val logger: QueueLogger,
) {

    companion object {
        /**
         * Passed as the long-poll timeout: 25 seconds is 25000 ms.
         */
        private val POLL_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(25)
    }

    /**
     * Runs one chunk's loop on an executor thread named after its index and restores the old name
     * afterwards. The latch is counted down in finally, so the coordinator's wait ends even when
     * the loop fails.
     */
    private class ChunkLooperTask(
        private val index: Int,
        private val chunk: Chunk,
        private val looper: QueueLongPollLooper,
        private val onEvents: (Map<QueueAccessParams, List<JSONObject>>) -> Unit,
        private val onUpdates: (Map<QueueAccessParams, QueueAccessParams>) -> Unit,
        private val latch: CountDownLatch,
        private val onError: (error: Throwable) -> Unit,
    ) : Runnable {

        override fun run() {
            val name = looper.buildThreadName(index)
            val previousName = Thread.currentThread().name
            try {
                Thread.currentThread().name = name
                looper.runLoopNamed(name, chunk, onEvents, onUpdates)
            } catch (error: Exception) {
                // runLoopNamed only ends by throwing, so every exception it throws is handed to
                // the coordinator here.
                onError(error)
            } finally {
                Thread.currentThread().name = previousName
                latch.countDown()
            }
        }
    }

    private fun checkQueues(url: String, queues: Collection<QueueAccessParams>): QueueCheckResponse {
        return apiManager.checkLongPoll(
            url,
            queues,
            POLL_TIMEOUT_MILLIS,
            Int.MAX_VALUE,
            true
        )
    }

    private fun buildThreadName(index: Int) = "queue-sync-loop-$index"

    private fun runLoop(
        chunk: Chunk,
        onEvents: (events: Map<QueueAccessParams, List<JSONObject>>) -> Unit,
        onUpdates: (params: Map<QueueAccessParams, QueueAccessParams>) -> Unit
    ): Nothing {
        // The single-chunk path keeps the caller's thread name and only logs under the name for
        // index 1.
        val name = buildThreadName(1)
        runLoopNamed(name, chunk, onEvents, onUpdates)
    }

    private fun runLoopNamed(
        name: String,
        chunk: Chunk,
        onEvents: (events: Map<QueueAccessParams, List<JSONObject>>) -> Unit,
        onUpdates: (params: Map<QueueAccessParams, QueueAccessParams>) -> Unit
    ): Nothing {
        try {
            logger.log("[$name] loop started")
            var currentQueues: Collection<QueueAccessParams> = chunk.params
            while (true) {
                // The first request polls the chunk's own params; each later one polls the
                // redirect values of the previous response.
                val response = checkQueues(chunk.baseUrl, currentQueues)
                if (response.errors.isNotEmpty()) {
                    // Any per-queue error stops this chunk's loop, carrying all of the response's
                    // errors so the caller can handle each queue.
                    throw QueueAccessException(response.errors)
                } else {
                    if (response.updates.isNotEmpty()) {
                        onEvents(response.updates)
                    }
                    onUpdates(response.redirects)
                    currentQueues = response.redirects.values
                }
            }
        } catch (error: Exception) {
            logger.log("[$name] loop stopped by reason: $error")
            throw error
        }
    }

    // Interruption have to be wait for all long poll tasks done
    private fun awaitUninterruptibly(latch: CountDownLatch) {
        // After each interrupt the latch is awaited again, and the interrupt flag is restored only
        // once every task has counted down.
        var interrupted: Boolean = false
        while (true) {
            try {
                latch.await()
            } catch (e: InterruptedException) {
                interrupted = true
                continue
            }
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
            break
        }
    }

    private fun loopManyChunks(
        chunks: Collection<Chunk>,
        onEvents: (events: Map<QueueAccessParams, List<JSONObject>>) -> Unit,
        onUpdates: (params: Map<QueueAccessParams, QueueAccessParams>) -> Unit
    ): Nothing {
        val lock = Object()
        // Shared between worker tasks and the calling thread and only touched while holding lock;
        // putAll lets a later report for the same params overwrite one not yet delivered.
        val pendingEvents = LinkedHashMap<QueueAccessParams, List<JSONObject>>()
        val pendingUpdates = LinkedHashMap<QueueAccessParams, QueueAccessParams>()
        val pendingErrors = ArrayList<Throwable>()
        val onChunkEvents: (Map<QueueAccessParams, List<JSONObject>>) -> Unit = { events ->
            synchronized(lock) {
                pendingEvents.putAll(events)
                lock.notify()
            }
        }
        val onChunkUpdates: (Map<QueueAccessParams, QueueAccessParams>) -> Unit = { updates ->
            synchronized(lock) {
                pendingUpdates.putAll(updates)
                lock.notify()
            }
        }
        val onChunkError: (Throwable) -> Unit = { error ->
            synchronized(lock) {
                pendingErrors.add(error)
                lock.notify()
            }
        }
        // Use latch to await subscription cancel tasks complete
        val latch = CountDownLatch(chunks.size)
        // Task indexes start at 0 and name the threads; the latch starts at chunks.size and each
        // task counts it down once.
        val tasks = chunks
            .mapIndexed { index, chunk ->
                ChunkLooperTask(
                    index = index,
                    chunk = chunk,
                    looper = this,
                    onEvents = onChunkEvents,
                    onUpdates = onChunkUpdates,
                    latch = latch,
                    onError = onChunkError
                )
            }
        val future = executor.submitAll(tasks)

        // Interrupts every task and blocks until all have exited, so no worker is still running
        // when the error is rethrown.
        fun cancelAndAwait() {
            future.forEach { f ->
                f.cancel(true)
            }
            awaitUninterruptibly(latch)
        }

        // Here will be cached incoming events to send them all at once
        val tempEvents = LinkedHashMap<QueueAccessParams, List<JSONObject>>()
        val tempUpdates = LinkedHashMap<QueueAccessParams, QueueAccessParams>()
        val tempErrors = ArrayList<Throwable>()
        while (true) {
            var shouldProcess = false
            var waitError: Throwable? = null
            synchronized(lock) {
                // The pending collections are checked before waiting, so a notify sent while the
                // coordinator was processing outside the lock is not lost.
                if (pendingEvents.isEmpty() && pendingUpdates.isEmpty() && pendingErrors.isEmpty()) {
                    try {
                        lock.wait()
                    } catch (e: Throwable) {
                        waitError = e
                    }
                } else {
                    shouldProcess = true
                    // Pending data is moved into the temp collections under the lock, so the
                    // callbacks below run without it and workers can keep reporting meanwhile.
                    tempEvents.putAll(pendingEvents)
                    tempUpdates.putAll(pendingUpdates)
                    tempErrors.addAll(pendingErrors)
                    pendingEvents.clear()
                    pendingUpdates.clear()
                    pendingErrors.clear()
                }
            }
            // Cancel outside the lock: finishing tasks still need it to report their errors
            val error = waitError
            if (error != null) {
                cancelAndAwait()
                throw error
            }
            if (shouldProcess.not()) continue
            // Events go before updates, and only when no error arrived in the same batch. For
            // example, a batch with one event map and one error delivers nothing: the tasks are
            // cancelled and the first error is thrown.
            if (tempErrors.isEmpty()) {
                try {
                    if (tempEvents.isNotEmpty()) {
                        onEvents(tempEvents)
                    }
                    if (tempUpdates.isNotEmpty()) {
                        onUpdates(tempUpdates)
                    }
                } catch (e: Throwable) {
                    // A failing caller callback stops every chunk the same way a chunk error does.
                    cancelAndAwait()
                    throw e
                } finally {
                    tempEvents.clear()
                    tempUpdates.clear()
                    tempErrors.clear()
                }
            } else {
                cancelAndAwait()
                throw tempErrors.first()
            }
        }
    }

    @WorkerThread
    fun startSync(
        params: Collection<QueueAccessParams>,
        onEvents: (events: Map<QueueAccessParams, List<JSONObject>>) -> Unit,
        onUpdates: (params: Map<QueueAccessParams, QueueAccessParams>) -> Unit
    ) {
        if (params.isEmpty()) {
            return
        }
        logger.log("Prepare to start sync for ${params.size} queues")
        val chunks = Chunk.batchByBaseUrl(params)
        logger.log("Queues are split into ${chunks.size} chunks")
        // Non-empty params yielding zero chunks is treated as an illegal state rather than
        // silently polling nothing.
        when (val count = chunks.size) {
            0 -> throw IllegalStateException("Empty chunks")
            1 -> {
                logger.log("Chunks number is 1. Run sync loop on current thread")
                runLoop(chunks[0], onEvents, onUpdates)
            }
            else -> {
                logger.log("Chunks number is $count. Run each chunk on separate thread, handle their events on current thread")
                loopManyChunks(chunks, onEvents, onUpdates)
            }
        }
    }
}
