/*
 * Drives the Reef telemetry library under Robolectric and checks the protocol events it builds.
 * Most tests build Reef with a sender that decodes each batch into the shared sent list and takes
 * its result from the answers queue, so a test can make a send fail and then read back everything
 * that was batched. The first test instead routes batches through ReefSenderProvider to the local
 * server from StandIns.start(). The cases cover a playback session, keeping and resending an
 * unsent batch, adding Wi-Fi and cell data only once permissions are granted, and serving-cell
 * tracking in ReefNetworkCellInfoObserver.
 */
package com.vk.reef

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.view.TextureView
import com.dalsaza.lite.LiteApplication
import com.dalsaza.lite.ReefSenderProvider
import com.dalsaza.lite.StandIns
import com.vk.dto.common.VideoFile
import com.vk.libvideo.autoplay.AutoPlay
import com.vk.libvideo.autoplay.AutoPlayConfig
import com.vk.reef.dto.ReefVideoPlayerState
import com.vk.reef.i.ReefNetworkCellInfoObserver
import com.vk.reef.protocol.ReefProtocol
import com.vk.reef.protocol.ReefProtocolEvents
import com.vk.reef.utils.ReefLogger
import com.vk.reef.utils.ReefNetworkUtil
import com.vk.reef.utils.ReefPermissionsUtil
import com.vk.reef.utils.ReflectionCellInfoExtractor
import com.vk.reef.utils.ReflectionCellSignalStrengthExtractor
import com.vk.reef.utils.telephonyManager
import com.vk.reef.utils.wifiManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class ReefTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every batch the fake sender received, decoded, in send order; synchronized so that
     * awaitBatches can read it from the test thread while sends add to it.
     */
    private val sent = Collections.synchronizedList(mutableListOf<ReefProtocolEvents>())
    /**
     * Results the fake sender returns, one per send and in order; adding a single false makes only
     * the next send fail.
     */
    private val answers = ArrayDeque<Boolean>()

    /** Reef as LiteApplication builds it, its batches decoded as the server would. */
    private fun buildReef(): Reef = ReefFactory(app, VkReefApplicationSettings()).withDefaultTrackers(VkReefClientInfo())
        .setSenderFactory {
            object : ReefDataSender {
                override fun send(data: ByteArray, logger: ReefLogger): Boolean {
                    sent.add(ReefProtocolEvents.parseFrom(data))
                    // Once the queue is empty every send reports success, so only the sends a test
                    // queued can fail.
                    return answers.removeFirstOrNull() ?: true
                }
            }
        }.build()

    /**
     * Waits until at least count batches have arrived, then returns every batch received so far as
     * its list of events, which may be more than count; index 0 is always the test's first send.
     */
    private fun awaitBatches(count: Int): List<List<ReefProtocol.Event>> {
        StandIns.await { sent.size >= count }
        return sent.map { it.eventsList }
    }

    @Test
    fun thePlayersSessionIsSentAsEventsWithTheDeviceAppAndClient() {
        val server = StandIns.start()
        // As LiteApplication builds it under reef_integration: the API host setting points the sender at the stand-in.
        LiteApplication.reef = ReefFactory(app, VkReefApplicationSettings()).withDefaultTrackers(VkReefClientInfo()).setSenderFactory(ReefSenderProvider).build()
        // The fixed owner, id and duration give the session a known video.
        val video = VideoFile().apply { ownerId = 2; videoId = 1; duration = 60 }
        AutoPlay(video).apply {
            attach("test", TextureView(app), AutoPlayConfig.create(false))
            play()
            pause()
            stop()
        }
        // Play, pause and stop each arrive as a separate request, so three batches mean the whole
        // session was sent.
        StandIns.await { server.telemetry.size >= 3 }
        // single() also checks that each of these batches carries exactly one event.
        val events = server.telemetry.map { ReefProtocolEvents.parseFrom(it).eventsList.single() }
        // The static reef is cleared before the assertions so that a failing assertion cannot
        // leave it set for later tests.
        LiteApplication.reef = null
        server.close()
        assertEquals(listOf(ReefProtocol.Event.Type.PLAYBACK_PLAY, ReefProtocol.Event.Type.PLAYBACK_PAUSE, ReefProtocol.Event.Type.PLAYBACK_STOP),
            events.map { it.type })
        val last = events.last()
        assertEquals("4838", last.applicationStateList.single().appId)
        assertEquals("Android", last.deviceStateList.single().osName)
        assertEquals(listOf("1" to "Acme"), last.clientStateList.map { it.clientId to it.clientVersion })
        // No permission is granted in this test, so Wi-Fi access is reported as false.
        assertEquals(listOf(false), last.permissionsStateList.map { it.hasWifiAccess })
    }

    @Test
    fun anUnsentBatchIsKeptAndGoesWithTheNextOne() {
        val adapter = buildReef().exoAdapter!!
        // Only the first send fails; every later one succeeds.
        answers.add(false)
        // No event from starting the session shows up in any batch the sender receives.
        adapter.startSession("s", "1", false, "", false)
        adapter.reportError(IllegalStateException("decoder failed"))
        // The first batch holds only the error, and it fails to send.
        awaitBatches(1)
        // Buffering at position 0 starts a buffering event; the second buffering update at
        // position 10 adds no event of its own.
        adapter.onPlayerStateChanged(false, ReefVideoPlayerState.STATE_BUFFERING, 0, 1000)
        adapter.onPlayerStateChanged(false, ReefVideoPlayerState.STATE_BUFFERING, 10, 1000)
        // Ready with playWhenReady true ends buffering and sends again.
        adapter.onPlayerStateChanged(true, ReefVideoPlayerState.STATE_READY, 10, 1000)
        val batches = awaitBatches(3)
        // The error rejected in batch 0 is sent again ahead of BUFFERING_START in batch 1, which
        // gives sizes 1, 2 and 1.
        assertEquals(listOf(1, 2, 1), batches.map { it.size })
        assertEquals(listOf(ReefProtocol.Event.Type.PLAYBACK_ERROR, ReefProtocol.Event.Type.PLAYBACK_BUFFERING_START),
            batches[1].map { it.type })
        // The error goes in one snapshot alone.
        assertEquals(listOf(listOf("decoder failed"), listOf()), batches[1].map { event -> event.errorStateList.map { it.errorMessage } })
        assertEquals(ReefProtocol.Event.Type.PLAYBACK_BUFFERING_STOP, batches[2].single().type)
    }

    @Test
    fun wifiScansCellsAndSimsGoInOnlyWhenPermitted() {
        // A single scan result whose BSSID has colons, so that their removal can be checked below.
        shadowOf(app.wifiManager()).setScanResults(listOf(ScanResult().apply { BSSID = "aa:bb:cc:00:00:01"; level = -40; frequency = 2412 }))
        // Two LTE cells, 101 registered and 202 a neighbour, both with the RSRP of -90 that
        // lteCell sets.
        shadowOf(app.telephonyManager()).setAllCellInfo(listOf(lteCell(101, registered = true), lteCell(202, registered = false)))
        // The built instance is not kept; the test depends only on it reacting to the broadcasts
        // sent below.
        buildReef()
        // A change of connectivity asks for a send.
        val connectivity = Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        // Idling the main looper runs the broadcast receivers before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        app.sendBroadcast(connectivity)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The first round runs with no permissions, and its batch is the denied one.
        awaitBatches(1)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE)
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        app.sendBroadcast(connectivity)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Each batch must hold exactly one event; the first comes from the round without
        // permissions, the second from the round after they were granted.
        val (denied, permitted) = awaitBatches(2).map { it.single() }
        assertEquals(ReefProtocol.Event.Type.NETWORK_TYPE_CHANGE, permitted.type)
        assertEquals(0, denied.wifiNetworkStateCount)
        // Without permissions the network state carries no cells at all.
        assertEquals(0, denied.networkStateList.single().cellCount)
        // The BSSID goes without colons.
        assertEquals(listOf("aabbcc000001"), permitted.wifiNetworkStateList.map { it.bssid })
        val network = permitted.networkStateList.single()
        // All cells keep the order in which the telephony manager reported them, and they are then
        // split by their registered flag.
        assertEquals(listOf(101, 202), network.cellList.map { it.cellId.value })
        assertEquals(listOf(101), network.registeredCellList.map { it.cellId.value })
        assertEquals(listOf(202), network.neighbourCellList.map { it.cellId.value })
        // -90 is the RSRP that lteCell gives every cell, read back through the reflection-based
        // signal extractor.
        assertEquals(-90, network.registeredCellList.single().signalList.single().reflectionStrength.rsrp.value)
        assertEquals(listOf(true, true, false), permitted.permissionsStateList.single().let {
            listOf(it.hasLocationAccess, it.hasWifiAccess, it.hasMobileNetworkAccess)
        })
    }

    @Test
    fun theObserverActivatesANewServingCellAndDeactivatesTheOldOne() {
        val logger = ReefFactory.getLogger()
        val settings = VkReefApplicationSettings()
        val signal = ReflectionCellSignalStrengthExtractor(settings, logger)
        // The network util is wired by hand from the same settings and logger, so the observer
        // runs without a built Reef.
        val util = ReefNetworkUtil(ReefPermissionsUtil(app), settings, null, ReflectionCellInfoExtractor(settings, signal, logger), signal)
        val observer = ReefNetworkCellInfoObserver(util, logger, settings)
        // onCellInfoChanged returns the cells whose active state changed in this report.
        val first = observer.onCellInfoChanged(listOf(lteCell(1, true)))
        // A repeated report with the same serving cell changes no state, so it returns an empty
        // list.
        val same = observer.onCellInfoChanged(listOf(lteCell(1, true)))
        // The repeated report still adds a second signal sample to the current cell, so the count
        // is 2.
        val signals = observer.currentCells.single().signalList.size
        val moved = observer.onCellInfoChanged(listOf(lteCell(2, true)))
        assertEquals(listOf(1L to true), first.map { it.cellId to it.isActive })
        assertTrue(same.isEmpty())
        assertEquals(2, signals)
        // When the serving cell moves, the old cell is deactivated and then the new one is
        // activated, in that order.
        assertEquals(listOf(1L to false, 2L to true), moved.map { it.cellId to it.isActive })
    }

    /**
     * Builds an LTE cell with a fixed MCC, MNC and TAC and the given CI, with RSRP -90 and RSSI
     * -60.
     */
    private fun lteCell(ci: Int, registered: Boolean) = CellInfoLteBuilder.newBuilder().setRegistered(registered)
        .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("250").setMnc("01").setCi(ci).setTac(7).build())
        .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).setRssi(-60).build())
        .build()
}
