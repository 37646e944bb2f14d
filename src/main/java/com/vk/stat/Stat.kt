/*
 * Collects statistics events, serializes each one against the previous event state of its kind,
 * and queues storage writes and sends on one named background thread. initialize must run first.
 * It opens the product and benchmark state storages and a database storage, then loads the two
 * states either at once or as a task whose Future logEvent waits on. logEvent submits a
 * SaveEventsTask and can block on it. scheduleSend queues a SendEventsTask on the same thread, so
 * saves and sends run one at a time in submit order. An EventFilter gates logging and decides
 * whether stored events are sent or cleared.
 */
package com.vk.stat

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.vk.log.L
import com.vk.stat.model.StatEventUtils
import com.vk.stat.model.StatEvent
import com.vk.stat.event.builder.AppStartsEventBuilder
import com.vk.stat.event.builder.ClickEventBuilder
import com.vk.stat.event.builder.NavigationEventBuilder
import com.vk.stat.event.builder.NetworkEventBuilder
import com.vk.stat.event.builder.ViewEventBuilder
import com.vk.stat.sender.EmptyEventSender
import com.vk.stat.sender.EventSender
import com.vk.stat.daemon.RealSendDaemon
import com.vk.stat.daemon.SendDaemon
import com.vk.stat.time.DefaultTimeProvider
import com.vk.stat.time.TimeProvider
import com.vk.stat.storage.DatabaseStorage
import com.vk.stat.storage.StateStorage
import com.vk.stat.storage.Storage
import com.vk.stat.utils.EventFilter
import com.vk.stat.utils.EventGenerator
import com.vk.stat.utils.EventState
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

object Stat {
    /**
     * Wraps loadStates as a Runnable so it can be submitted to the action thread and awaited
     * through a Future.
     */
    private object LoadStateTask : Runnable {
        override fun run() {
            loadStates()
        }
    }

    /**
     * Created on first use. With a single thread, tasks run in submit order and never overlap,
     * which keeps storage reads, writes and removals serial.
     */
    private val actionThread: ExecutorService by lazy {
        Executors.newSingleThreadExecutor(object : ThreadFactory {
            override fun newThread(r: Runnable) = Thread(r, "VKStatsActionThread")
        })
    }
    /**
     * Holds the last product event state, which logEvent reads before generating the next event.
     * Being lateinit, it throws if read before loadStates has set it.
     */
    @Volatile
    lateinit var state: AtomicReference<EventState>
    /**
     * Works the same as state, for events that StatEventUtils.isProduct does not classify as
     * product.
     */
    @Volatile
    lateinit var stateBenchmark: AtomicReference<EventState>
    private val eventGenerator = EventGenerator()

    /**
     * Becomes non-null in initialize; isInitialized and every settings!! read depend on it.
     */
    private var settings: SenderSettings? = null
    private var storage: Storage? = null
    private var productStateStorage: StateStorage? = null
    private var benchmarkStateStorage: StateStorage? = null
    private var sendDaemon: SendDaemon? = null
    /** The load of the states on the action thread, which logEvent waits for. */
    private var stateLoad: Future<*>? = null
    /**
     * Volatile, so the action thread sees a filter set from another thread; SendEventsTask reads
     * it on each run.
     */
    @Volatile
    private var eventFilter = EventFilter()

    fun createAppStartsEvent(): AppStartsEventBuilder {
        return AppStartsEventBuilder()
    }

    val isInitialized get() = settings != null

    /**
     * The storages are assigned before settings, so isInitialized turns true only after they
     * exist.
     */
    fun initialize(context: Context, senderSettings: SenderSettings) {
        productStateStorage = StateStorage(context, "product")
        benchmarkStateStorage = StateStorage(context, "benchmark")
        storage = DatabaseStorage(context)
        settings = senderSettings
        // When enabled is true, the states load on the calling thread and the Empty daemon is
        // used. Otherwise a RealSendDaemon gets one config pairing sendDelayMillis with product
        // sends and one pairing retryDelayMillis with benchmark sends.
        sendDaemon = if (senderSettings.enabled) {
            loadStates()
            SendDaemon.Empty()
        } else {
            // States load on the action thread, so a SaveEventsTask or SendEventsTask submitted
            // afterwards runs only once the states are set. logEvent reads state on the caller's
            // thread, so it waits for this task first.
            stateLoad = actionThread.submit(LoadStateTask)
            RealSendDaemon(arrayListOf(
                    RealSendDaemon.Config(
                            false,
                            senderSettings.sendDelayMillis,
                            ::sendProductEvents
                    ),
                    RealSendDaemon.Config(
                            false,
                            senderSettings.retryDelayMillis,
                            ::sendBenchmarkEvents
                    )
            ))
        }
    }

    fun setEventFilter(filter: EventFilter) {
        eventFilter = filter
        // An inactive filter stops the daemon, but logEvent still checks events against it.
        if (!filter.isActive()) {
            stopSendDaemon()
        }
    }

    private fun isAccepted(event: StatEvent): Boolean {
        return if (!isInitialized) {
            false
        } else {
            !eventFilter.isFiltered(event)
        }
    }

    @WorkerThread
    internal fun sendBenchmarkEvents(isForced: Boolean) {
        scheduleSend(isForced, false)
    }

    @WorkerThread
    internal fun sendProductEvents(isForced: Boolean) {
        scheduleSend(isForced, true)
    }

    /**
     * Does nothing before initialize. The task queues behind any SaveEventsTask already submitted,
     * so earlier logged events are in storage when it reads.
     */
    private fun scheduleSend(isForced: Boolean, isProduct: Boolean) {
        if (!isInitialized) {
            return
        }
        val task = SendEventsTask(isProduct, isForced)
        actionThread.submit(task)
    }

    /**
     * Returns without writing anything when Stat is not initialized or the event is filtered. A
     * timestamp overrides the time provider; for example, passing 1000 stamps the event at 1000
     * ms.
     */
    fun logEvent(event: StatEvent, isForced: Boolean, saveState: Boolean = false, timestamp: Long? = null) {
        if (!isAccepted(event)) {
            return
        }
        val isProduct = StatEventUtils.isProduct(event)
        val timeMillis: Long = timestamp ?: settings!!.timeProvider.currentTimeMillis()
        // Blocks until the state load task finishes. It stays null when initialize loaded the
        // states synchronously.
        stateLoad?.get()
        val atomicState = if (isProduct) state else stateBenchmark
        val previousEvent = atomicState.get()
        // An empty result means nothing is saved, and saveState is skipped too.
        val serialized = eventGenerator.generate(timeMillis, event, previousEvent)
        if (serialized.isEmpty()) {
            return
        }
        val future = actionThread.submit(SaveEventsTask(isForced, isProduct, serialized))
        // Blocking events wait (up to 4 s) until they are written to storage
        if (event.isBlocking) {
            try {
                future.get(4000, TimeUnit.MILLISECONDS)
            } catch (e: Throwable) {
            }
        }
        // Runs saveStates on the caller's thread, not on the action thread.
        if (saveState) {
            saveStates()
        }
    }

    fun resetFilter() {
        eventFilter.reset()
    }

    fun createClickEvent(): ClickEventBuilder {
        return ClickEventBuilder()
    }

    fun createNavigationEvent(): NavigationEventBuilder {
        return NavigationEventBuilder()
    }

    fun createNetworkEvent(): NetworkEventBuilder {
        return NetworkEventBuilder()
    }

    /**
     * Each state loads on its own. A null stored value, or a failure while loading or
     * deserializing, leaves that state as a fresh EventState, and the other state is unaffected.
     */
    @VisibleForTesting
    fun loadStates() {
        try {
            val serialized = productStateStorage?.load()
            state = AtomicReference(serialized?.let { EventState.deserialize(it) } ?: EventState())
        } catch (e: Throwable) {
            L.logException(e)
            state = AtomicReference(EventState())
        }
        try {
            val serialized = benchmarkStateStorage?.load()
            stateBenchmark = AtomicReference(serialized?.let { EventState.deserialize(it) } ?: EventState())
        } catch (e: Throwable) {
            L.logException(e)
            stateBenchmark = AtomicReference(EventState())
        }
    }

    /**
     * Writes both states. A failure saving one is logged and does not stop the other.
     */
    @VisibleForTesting
    fun saveStates() {
        try {
            productStateStorage?.save(EventState.serialize(state.get()))
        } catch (e: Throwable) {
            L.logException(e)
        }
        try {
            benchmarkStateStorage?.save(EventState.serialize(stateBenchmark.get()))
        } catch (e: Throwable) {
            L.logException(e)
        }
    }

    fun createViewEvent(): ViewEventBuilder {
        return ViewEventBuilder()
    }

    @JvmStatic
    fun startSendDaemon() {
        if (!isInitialized) {
            return
        }
        sendDaemon?.start()
    }

    @JvmStatic
    fun stopSendDaemon() {
        if (!isInitialized) {
            return
        }
        sendDaemon?.stop()
    }

    /**
     * saveCrash only picks the initial delays: true gives a 10 s send delay and an 8 s retry
     * delay, false gives 120 s and 45 s, stored in milliseconds, so 120 s becomes 120000.
     */
    class SenderSettings(
        saveCrash: Boolean,
        val sender: EventSender = EmptyEventSender(),
        val timeProvider: TimeProvider = DefaultTimeProvider(),
        val enabled: Boolean = false
    ) {
        /**
         * Lets callers pass only saveCrash and sender; timeProvider gets a DefaultTimeProvider and
         * enabled stays false.
         */
        constructor(saveCrash: Boolean, sender: EventSender) : this(saveCrash, sender, DefaultTimeProvider())

        var sendDelayMillis = TimeUnit.SECONDS.toMillis(if (saveCrash) 10L else 120L)
            private set
        var retryDelayMillis = TimeUnit.SECONDS.toMillis(if (saveCrash) 8L else 45L)
            private set

        /**
         * Sets both delays to 1000 ms. initialize copies the values into the daemon configs, so
         * this affects only daemons built afterwards.
         */
        fun resetDelays() {
            sendDelayMillis = TimeUnit.SECONDS.toMillis(1L)
            retryDelayMillis = TimeUnit.SECONDS.toMillis(1L)
        }
    }

    /**
     * isSync is passed through as the first storage flag. The kB figure uses integer division, so
     * a 1500-character string logs as 1 kB.
     */
    private class SaveEventsTask(
        private val isSync: Boolean,
        private val isProduct: Boolean,
        private val serializedEvents: String
    ) : Runnable {
        override fun run() {
            storage?.saveEvent(isSync, isProduct, serializedEvents)
            if (isProduct) {
                L.log("save data=$serializedEvents length=${serializedEvents.length / 1024} kB")
            }
        }
    }

    private class SendEventsTask(private val isProduct: Boolean, private val isForced: Boolean) :
            Runnable {
        /**
         * Any exception is logged and ends the run without removing events, so they stay stored
         * for a later send.
         */
        override fun run() {
            try {
                val events = storage ?: return
                // Product events are dropped when the filter is disabled, and benchmark events are
                // dropped while the filter has timed out. Stored events of that kind are cleared
                // rather than kept for a later send.
                if ((isProduct && !eventFilter.isEnabled()) || (!isProduct && eventFilter.isTimedOut())) {
                    events.clearEvents(isForced, isProduct)
                    return
                }

                val data = events.getEvents(isForced, isProduct)
                if (data?.payload == null) {
                    return
                }
                // Events are removed only when send returns true; a false return leaves them
                // stored for the next run.
                if (settings!!.sender.send(data.payload)) {
                    if (isProduct) {
                        L.log("send events=${data.events?.size}, DATA=${data.payload}")
                    }
                    storage?.removeEvents(isForced, isProduct, data)
                }
            } catch (e: Throwable) {
                L.e("send events error=$e")
            }
        }
    }
}
