/*
 * Assembles a Reef instance from replaceable factory lambdas (executor, snapshot repository,
 * logger, serializer, sender and trackers), which build() invokes in turn. The configuration
 * methods return the factory itself so calls can be chained. They must run before build(), because
 * build() reads whatever lambdas are set at that moment. The executor and snapshot repository are
 * created once per factory and reused by later builds. The default trackers lambda does the same
 * for its network-info and Wi-Fi trackers. Trackers receive a delegating controller, which build()
 * points at the real controller only after the tracker list exists.
 */
package com.vk.reef

import android.app.Application
import android.content.Context

import com.vk.core.extensions.simpleClassName
import com.vk.reef.dto.ReefRequestReason
import com.vk.reef.i.ReefNetworkCellInfoObserver
import com.vk.reef.j.ReefInMemoryRepo
import com.vk.reef.j.ReefSnapshotRepo
import com.vk.reef.k.ReefDataSerializer
import com.vk.reef.k.ReefProtobufSerializer
import com.vk.reef.trackers.ReefClientTracker
import com.vk.reef.trackers.ReefContentStateTracker
import com.vk.reef.trackers.ReefDeviceTracker
import com.vk.reef.trackers.ReefHeartbeatTracker
import com.vk.reef.trackers.ReefLocationTracker
import com.vk.reef.trackers.ReefNetworkInfoTracker
import com.vk.reef.trackers.ReefPermissionTracker
import com.vk.reef.trackers.ReefPlayerTracker
import com.vk.reef.trackers.ReefWifiTracker
import com.vk.reef.utils.ReefApplicationSettings
import com.vk.reef.utils.ReefLogger
import com.vk.reef.utils.ReefNetworkUtil
import com.vk.reef.utils.ReefPermissionsUtil
import com.vk.reef.utils.ReflectionCellInfoExtractor
import com.vk.reef.utils.ReflectionCellSignalStrengthExtractor
import com.vk.reef.utils.connectivityManager
import com.vk.reef.utils.locationManager
import com.vk.reef.utils.networkService
import com.vk.reef.utils.telephonyManager
import com.vk.reef.utils.wifiManager

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Use this class for creating Reef instance with your own settings, prepared internal or external trackers and other custom stuff
 */
public class ReefFactory(private val application: Application, private val settings: ReefApplicationSettings) {

    /**
     * Holds the no-op logger and creates Reef instances with default settings and no trackers
     */
    public companion object {

        /**
         * No-op logger used by every factory unless setLoggerFactory replaces it; it reports
         * isEnabled as false, and getLogger returns this same object.
         */
        private val logger = object : ReefLogger {
            override fun log(message: String) {}
            override fun logError(message: String, throwable: Throwable) {}
            override fun logConditional(message: String, condition: Boolean) {}
            override fun logThrowable(message: String, logError: Throwable) {}
            override val isEnabled: Boolean = false
        }

        /**
         * Held in the companion, so every controller built in the process shares one counter and
         * one start time, captured when the companion is first initialised.
         */
        private val counter = AtomicInteger(0)
        private val startTime = System.currentTimeMillis()

        /**
         * The application context is cast to Application, so a context whose applicationContext is
         * not an Application throws ClassCastException; the empty tracker list yields a Reef with
         * no state sources.
         */
        public fun createEmptyInstance(context: Context): Reef = with(ReefFactory(context.applicationContext as Application, DefaultSettings())) {
            setTrackersFactory { _, _ -> emptyList() }
            build()
        }

        public fun getLogger(): ReefLogger = logger

        /**
         * Relies entirely on the default members of ReefApplicationSettings.
         */
        private class DefaultSettings : ReefApplicationSettings
        /**
         * Default sender reports every payload as successfully sent without transmitting it
         * anywhere.
         */
        private class AcceptingSender : ReefDataSender {
            override fun send(bs: ByteArray, logger: ReefLogger): Boolean = true
        }

        // Lets trackers be created before the controller they report to exists
        private class DelegatingController : SendRequestController {

            /**
             * Must be assigned before any requestSend call; otherwise Kotlin throws
             * UninitializedPropertyAccessException.
             */
            lateinit var delegate: SendRequestController

            override fun requestSend(payload: Any, reason: ReefRequestReason) {
                delegate.requestSend(payload, reason)
            }
        }
    }

    /**
     * Invoked only on the first build() of this factory; later builds reuse the stored executor,
     * so all their controllers share one worker thread.
     */
    private var executorFactory: () -> Executor = {
        Executors.newSingleThreadExecutor()
    }

    private var repositoryFactory: () -> ReefSnapshotRepo = {
        ReefInMemoryRepo()
    }

    private var loggerFactory: () -> ReefLogger = { logger }

    private var serializerFactory: () -> ReefDataSerializer = { ReefProtobufSerializer() }

    private var senderFactory: () -> ReefDataSender = { AcceptingSender() }

    /**
     * Yields no trackers until withDefaultTrackers or setTrackersFactory replaces it.
     */
    private var trackersFactory: (SendRequestController, ReefLogger) -> List<ReefStateSource> = { _, _ -> emptyList() }

    private var executor: Executor? = null

    private val permissionsUtil: ReefPermissionsUtil = ReefPermissionsUtil(application)

    private var wifiTracker: ReefWifiTracker? = null

    private var snapshotRepo: ReefSnapshotRepo? = null

    private var networkUtil: ReefNetworkUtil? = null

    private var networkInfoTracker: ReefNetworkInfoTracker? = null

    /**
     * Use this method to create instance of Reef
     * @return instance of Reef
     */
    public fun build(): Reef {

        // Repository and executor are cached in fields on first use, so several builds share
        // storage and thread, while sender, serializer and logger are created fresh on each
        // build().
        val repo = snapshotRepo ?: repositoryFactory().apply { snapshotRepo = this }
        val exec = executor ?: executorFactory().apply { executor = this }
        val dataSender = senderFactory()
        val ser = serializerFactory()
        val reefLogger = loggerFactory()

        // Trackers receive this placeholder because the real controller needs the tracker list
        // first; any requestSend call made inside the trackers factory, before the delegate is
        // set, throws an uninitialized-property error.
        val builder = DelegatingController()

        // Trackers are constructed here with the placeholder controller, so they can hold a
        // reference to it before the real controller exists.
        val list = trackersFactory(builder, reefLogger)

        // The shared companion startTime and counter are passed in, so controllers from separate
        // factories draw on the same values.
        val controller = ReefController(list, reefLogger, repo, dataSender, exec, ser, startTime, counter)

        // From this point, requestSend calls made by trackers reach the real controller.
        builder.delegate = controller

        val ref = Reef(controller)

        reefLogger.log("Initialized! tackers: ${list.joinToString { it.simpleClassName() }.replace("Reef", "")}")
        return ref
    }

    /**
     * A single signal-strength extractor is passed both into the cell info extractor and directly
     * to ReefNetworkUtil, so both paths use the same instance.
     */
    private fun createNetworkUtil(logger: ReefLogger): ReefNetworkUtil {
        val cellSignalExtractor = ReflectionCellSignalStrengthExtractor(
            settings = settings,
            logger = logger
        )
        return ReefNetworkUtil(
            permissions = permissionsUtil,
            settings = settings,
            subscriptionManager = application.networkService(),
            cellInfoExtractor = ReflectionCellInfoExtractor(
                settings = settings,
                cellSignalExtractor = cellSignalExtractor,
                logger = logger
            ),
            signalStrengthExtractor = cellSignalExtractor
        )
    }

    /**
     * Use this method to prepared list of internal trackers
     * @return see [ReefFactory]
     */
    public fun withDefaultTrackers(clientInfo: ReefClientTracker): ReefFactory = apply {
        // Runs on each build(). The network-info and Wi-Fi trackers are created and subscribed to
        // the application only while their fields are null, so repeat builds reuse the same
        // subscribed instances. The remaining trackers and the cell info observer are created anew
        // on each run.
        trackersFactory = { controller, logger ->

            val networkUtil = networkUtil ?: createNetworkUtil(logger)

            val wifiManager = application.wifiManager()
            val locationManager = application.locationManager()
            val connectivityManager = application.connectivityManager()
            val telephonyManager = application.telephonyManager()

            val networkCellInfoObserver = ReefNetworkCellInfoObserver(
                networkUtil,
                logger,
                settings
            )

            if (networkInfoTracker == null) {
                // On first creation this tracker keeps the controller passed to this run; later
                // builds reuse it, so it keeps reporting through that first build's delegating
                // controller.
                networkInfoTracker = ReefNetworkInfoTracker(
                    controller = controller,
                    connectivityManager = connectivityManager,
                    telephonyManager = telephonyManager,
                    networkCellInfoObserver = networkCellInfoObserver,
                    networkUtil = networkUtil,
                    permissionsUtil = permissionsUtil,
                    logger = logger
                ).apply { subscribe(application) }
            }

            if (wifiTracker == null) {
                // Unlike the network-info tracker, the Wi-Fi tracker receives no controller, only
                // the permission, network and Wi-Fi services.
                wifiTracker = ReefWifiTracker(
                    permissionsUtil = permissionsUtil,
                    logger = logger,
                    networkUtil = networkUtil,
                    wifiManager = wifiManager
                ).apply {
                    subscribe(application)
                }
            }

            listOf(
                ReefPlayerTracker(controller, logger),
                wifiTracker!!,
                ReefLocationTracker(
                    locationManager = locationManager,
                    settings = settings,
                    permissionsUtil = permissionsUtil
                ),
                ReefContentStateTracker(controller),
                ReefDeviceTracker(settings),
                networkInfoTracker!!,
                clientInfo,
                ReefHeartbeatTracker(controller, logger),
                ReefPermissionTracker(permissionsUtil)
            )
        }
    }

    /**
     * Use this method to prepare list of your own trackers, see [ReefStateSource] interface
     * @see [ReefFactory]
     * @see [ReefStateSource]
     */
    public fun setTrackersFactory(trackersFactory: (SendRequestController, ReefLogger) -> List<ReefStateSource>): ReefFactory = apply {
        // Overwrites any list configured by withDefaultTrackers; whichever of the two is called
        // last wins.
        this.trackersFactory = trackersFactory
    }

    /**
     * Use this method to set your own logger implementation
     * @see [ReefLogger]
     */
    public fun setLoggerFactory(loggerFactory: () -> ReefLogger): ReefFactory = apply {
        // Called once per build(); the resulting logger goes to both the trackers factory and the
        // controller.
        this.loggerFactory = loggerFactory
    }

    /**
     * @see [ReefDataSender]
     * @see [ReefFactory]
     */
    public fun setSenderFactory(senderFactory: () -> ReefDataSender): ReefFactory = apply {
        // Called once per build(), so each Reef gets its own sender.
        this.senderFactory = senderFactory
    }
}
