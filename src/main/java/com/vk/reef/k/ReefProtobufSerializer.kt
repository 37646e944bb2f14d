/*
 * Converts collected ReefSnapshot objects into ReefProtocol protobuf messages and encodes them as
 * bytes. serialize hands the list to wrapEvents, which turns each snapshot into an Event through
 * packToProtoSnapshot. That method maps the request reason to an event type, then sends each
 * attached state to a matching toProto converter and appends the result to a repeated field of the
 * event. The converters share no state and each builds a fresh message, so their calls need no
 * particular order. Nullable source fields are copied only when present, many numeric ones inside
 * protobuf wrapper types so a receiver can tell an absent value from zero.
 */
package com.vk.reef.k

import androidx.annotation.VisibleForTesting
import com.google.protobuf.FloatValue
import com.google.protobuf.Int32Value
import com.google.protobuf.Int64Value
import com.vk.reef.dto.ClientState
import com.vk.reef.dto.ContentState
import com.vk.reef.dto.DeviceState
import com.vk.reef.dto.ErrorState
import com.vk.reef.dto.LocationState
import com.vk.reef.dto.NetworkState
import com.vk.reef.dto.PermissionsState
import com.vk.reef.dto.PlaybackState
import com.vk.reef.dto.ReefBuildType
import com.vk.reef.dto.ReefRequestReason
import com.vk.reef.dto.ReefSnapshot
import com.vk.reef.dto.WifiNetworksState
import com.vk.reef.dto.network.ReefCellInfo
import com.vk.reef.dto.network.ReefMobileNetworkDataState
import com.vk.reef.dto.network.ReefNetworkType
import com.vk.reef.dto.network.ReefSignalGsmDetails
import com.vk.reef.dto.network.ReefSignalInfo
import com.vk.reef.dto.network.ReefSignalLteDetails
import com.vk.reef.dto.network.ReefSimInfo
import com.vk.reef.dto.network.ReefWifiNetworkInfo
import com.vk.reef.dto.network.g.ReefGsmSignalStrengthInfo
import com.vk.reef.dto.network.g.ReefReflectionCellInfo
import com.vk.reef.dto.network.g.ReefReflectionSignalStrengthInfo
import com.vk.reef.protocol.ReefProtocol
import com.vk.reef.protocol.ReefProtocolCellInfo
import com.vk.reef.protocol.ReefProtocolClientState
import com.vk.reef.protocol.ReefProtocolErrorState
import com.vk.reef.protocol.ReefProtocolEvents
import com.vk.reef.protocol.ReefProtocolGsmSignalDetails
import com.vk.reef.protocol.ReefProtocolGsmSignalStrength
import com.vk.reef.protocol.ReefProtocolLteSignalDetails
import com.vk.reef.protocol.ReefProtocolPermissionsState
import com.vk.reef.protocol.ReefProtocolPlaybackState
import com.vk.reef.protocol.ReefProtocolReflectionCellInfo
import com.vk.reef.protocol.ReefProtocolSignalStrength
import com.vk.reef.protocol.ReefProtocolSimInfo
import com.vk.reef.protocol.ReefProtocolWifiNetworkInfo

/**
 * Implements ReefDataSerializer without holding any fields, so repeated serialize calls on one
 * instance do not affect each other.
 */
internal class ReefProtobufSerializer : ReefDataSerializer {

    /**
     * Produces the wire bytes of a single ReefProtocolEvents message. An empty list gives a
     * message with no events, which protobuf encodes as a zero-length array.
     */
    override fun serialize(data: List<ReefSnapshot>): ByteArray {
        return wrapEvents(data).toByteArray()
    }

    /**
     * Builds the container message. map keeps the input order, so the n-th snapshot becomes the
     * n-th event in the repeated field.
     */
    @VisibleForTesting
    internal fun wrapEvents(events: List<ReefSnapshot>): ReefProtocolEvents {
        return ReefProtocolEvents.newBuilder()
            .addAllEvents(events.map { packToProtoSnapshot(it) })
            .build()
    }

    /**
     * Builds one Event. Header scalars come straight from the snapshot, then each entry of states
     * is converted and appended. Several states of one kind therefore yield several repeated
     * entries, in list order.
     */
    @VisibleForTesting
    internal fun packToProtoSnapshot(reefSnapshot: ReefSnapshot): ReefProtocol.Event {
        // The when has no else branch, so a new ReefRequestReason value will not compile until it
        // is mapped here. Several reasons share a type: BUFFERING_UPDATED falls to UNKNOWN like
        // UNKNOWN itself, both bitrate reasons become PLAYBACK_BITRATE_CHANGE, and network and
        // reachability changes both become NETWORK_TYPE_CHANGE. The receiver cannot tell these
        // apart.
        val type = when (reefSnapshot.reason) {
            ReefRequestReason.BUFFERING_UPDATED ->
                ReefProtocol.Event.Type.UNKNOWN
            ReefRequestReason.UNKNOWN ->
                ReefProtocol.Event.Type.UNKNOWN
            ReefRequestReason.HEARTBEAT ->
                ReefProtocol.Event.Type.PLAYBACK_HEARTBEAT
            ReefRequestReason.PLAYBACK_STOP ->
                ReefProtocol.Event.Type.PLAYBACK_STOP
            ReefRequestReason.PLAYBACK_START ->
                ReefProtocol.Event.Type.PLAYBACK_PLAY
            ReefRequestReason.PLAYBACK_RESUME ->
                ReefProtocol.Event.Type.PLAYBACK_RESUME
            ReefRequestReason.PLAYBACK_PAUSE ->
                ReefProtocol.Event.Type.PLAYBACK_PAUSE
            ReefRequestReason.BUFFERING_STARTED ->
                ReefProtocol.Event.Type.PLAYBACK_BUFFERING_START
            ReefRequestReason.BUFFERING_ENDED ->
                ReefProtocol.Event.Type.PLAYBACK_BUFFERING_STOP
            ReefRequestReason.PLAYBACK_ERROR ->
                ReefProtocol.Event.Type.PLAYBACK_ERROR
            ReefRequestReason.BITRATE_CHANGED_MANUALLY,
            ReefRequestReason.BITRATE_CHANGED_AUTOMATICALLY ->
                ReefProtocol.Event.Type.PLAYBACK_BITRATE_CHANGE
            ReefRequestReason.PLAYBACK_SEEK_START ->
                ReefProtocol.Event.Type.PLAYBACK_SEEK_START
            ReefRequestReason.PLAYBACK_SEEK_END ->
                ReefProtocol.Event.Type.PLAYBACK_SEEK_STOP
            ReefRequestReason.NETWORK_CHANGED,
            ReefRequestReason.REACHABILITY_CHANGED ->
                ReefProtocol.Event.Type.NETWORK_TYPE_CHANGE
        }
        return ReefProtocol.Event.newBuilder()
            .setType(type)
            .setContentId(reefSnapshot.contentId)
            .setSessionId(reefSnapshot.sessionId)
            .setTimestamp(reefSnapshot.timestamp)
            .setBitrate(reefSnapshot.bitrate)
            .setPosition(reefSnapshot.position)
            .apply {
                // The when is a statement, so a state of any type not listed here is dropped
                // without error. The is-checks run top to bottom and the first match wins. A
                // WifiNetworksState contributes one entry per network rather than one per state.
                reefSnapshot.states.forEach {
                    when (it) {
                        is PlaybackState ->
                            addPlaybackState(toProtoPlaybackState(it))
                        is ErrorState ->
                            addErrorState(toProtoErrorState(it))
                        is NetworkState ->
                            addNetworkState(toProtoNetworkState(it))
                        is LocationState ->
                            addLocationState(toProtoLocationState(it))
                        is ContentState ->
                            addContentState(toProtoContentState(it))
                        is ClientState ->
                            addClientState(toProtoClientState(it))
                        is PermissionsState ->
                            addPermissionsState(toProtoPermissions(it))
                        is DeviceState -> {
                            // A single DeviceState feeds two messages: hardware and OS fields go
                            // to deviceState, and app id, version and build type go to
                            // applicationState.
                            addDeviceState(toProtoDeviceState(it))
                            addApplicationState(toProtoApplicationState(it))
                        }
                        is WifiNetworksState ->
                            addAllWifiNetworkState(it.wifiNetworks.map { wifi -> toProtoWifiNetworkInfo(wifi) })
                    }
                }
            }
            .build()
    }

    /**
     * Copies only non-null fields. bitrate, positionMs, bufferedMs and qualityIndex go through
     * Int32Value or Int64Value wrappers, so an explicit 0 stays distinct from absent. speed,
     * errorText, durationMs, startTime and stateCode use plain setters instead.
     */
    @VisibleForTesting
    internal fun toProtoPlaybackState(playbackState: PlaybackState): ReefProtocolPlaybackState {
        val msg = ReefProtocolPlaybackState.newBuilder()

        playbackState.bitrate?.also { msg.setBitrate(Int32Value.of(it)) }
        playbackState.speed?.also { msg.setSpeed(it) }
        playbackState.positionMs?.also { msg.setPositionMs(Int64Value.of(it)) }
        playbackState.bufferedMs?.also { msg.setBufferedMs(Int64Value.of(it)) }
        playbackState.qualityIndex?.also { msg.setQualityIndex(Int32Value.of(it)) }
        playbackState.errorText?.also { msg.setErrorText(it) }
        playbackState.durationMs?.also { msg.setDurationMs(it) }
        playbackState.startTime?.also { msg.setStartTime(it) }
        playbackState.stateCode?.also { msg.setStateCode(it) }

        return msg.build()
    }

    /**
     * Both fields are copied unconditionally, without the null checks used for optional fields
     * elsewhere.
     */
    @VisibleForTesting
    internal fun toProtoErrorState(playbackState: ErrorState): ReefProtocolErrorState {
        return ReefProtocolErrorState.newBuilder()
            .setErrorCode(playbackState.errorCode)
            .setErrorMessage(playbackState.errorMessage)
            .build()
    }

    /**
     * Client id and version are always written, with no null handling.
     */
    @VisibleForTesting
    internal fun toProtoClientState(clientState: ClientState): ReefProtocolClientState {
        return ReefProtocolClientState.newBuilder()
            .setClientId(clientState.clientId)
            .setClientVersion(clientState.clientVersion)
            .build()
    }

    /**
     * Each flag is read through its accessor on PermissionsState, so all three boolean fields are
     * always written.
     */
    @VisibleForTesting
    internal fun toProtoPermissions(permissions: PermissionsState): ReefProtocolPermissionsState {
        return ReefProtocolPermissionsState.newBuilder()
            .setHasWifiAccess(permissions.hasWifiAccess())
            .setHasMobileNetworkAccess(permissions.hasMobileNetworkAccess())
            .setHasLocationAccess(permissions.hasLocationAccess())
            .build()
    }

    /**
     * DEBUG and RELEASE are renamed DEVELOPMENT and PRODUCTION on the wire. Any build type other
     * than DEBUG, BETA or RELEASE is sent as UNKNOWN.
     */
    @VisibleForTesting
    internal fun toProtoApplicationState(deviceState: DeviceState): ReefProtocol.ApplicationState {
        val buildType = when (deviceState.buildType) {
            ReefBuildType.DEBUG -> ReefProtocol.ApplicationState.BuildType.DEVELOPMENT
            ReefBuildType.BETA -> ReefProtocol.ApplicationState.BuildType.BETA
            ReefBuildType.RELEASE -> ReefProtocol.ApplicationState.BuildType.PRODUCTION
            else -> ReefProtocol.ApplicationState.BuildType.UNKNOWN
        }
        return ReefProtocol.ApplicationState.newBuilder()
            .setAppId(deviceState.appId)
            .setAppVersion(deviceState.appVersion)
            .setBuildType(buildType)
            .build()
    }

    /**
     * Reads the same DeviceState as toProtoApplicationState but only its device and OS fields. A
     * type other than PHONE or TABLET is sent as UNKNOWN.
     */
    @VisibleForTesting
    internal fun toProtoDeviceState(deviceState: DeviceState): ReefProtocol.DeviceState {
        val deviceType = when (deviceState.type) {
            DeviceState.Type.PHONE -> ReefProtocol.DeviceState.Type.PHONE
            DeviceState.Type.TABLET -> ReefProtocol.DeviceState.Type.TABLET
            else -> ReefProtocol.DeviceState.Type.UNKNOWN
        }
        return ReefProtocol.DeviceState.newBuilder()
            .setDeviceId(deviceState.deviceId)
            .setOsName(deviceState.osName)
            .setOsVersion(deviceState.osVersion)
            .setModel(deviceState.model)
            .setBrand(deviceState.brand)
            .setType(deviceType)
            .build()
    }

    /**
     * Both mappings are exhaustive one-to-one copies with no else branch, so a new Quality or Type
     * value needs a matching case here. ownerId, videoId, url and host are set only when non-null.
     */
    @VisibleForTesting
    internal fun toProtoContentState(contentState: ContentState): ReefProtocol.ContentState {
        val quality = when (contentState.quality) {
            ContentState.Quality.UNKNOWN -> ReefProtocol.ContentState.Quality.UNKNOWN
            ContentState.Quality.AUTO -> ReefProtocol.ContentState.Quality.AUTO
            ContentState.Quality.P144 -> ReefProtocol.ContentState.Quality.P144
            ContentState.Quality.P240 -> ReefProtocol.ContentState.Quality.P240
            ContentState.Quality.P360 -> ReefProtocol.ContentState.Quality.P360
            ContentState.Quality.P480 -> ReefProtocol.ContentState.Quality.P480
            ContentState.Quality.P720 -> ReefProtocol.ContentState.Quality.P720
            ContentState.Quality.P1080 -> ReefProtocol.ContentState.Quality.P1080
            ContentState.Quality.P1440 -> ReefProtocol.ContentState.Quality.P1440
            ContentState.Quality.P2160 -> ReefProtocol.ContentState.Quality.P2160
        }
        val type = when (contentState.type) {
            ContentState.Type.UNDEFINED -> ReefProtocol.ContentState.Type.UNDEFINED
            ContentState.Type.VIDEO -> ReefProtocol.ContentState.Type.VIDEO
            ContentState.Type.GIF -> ReefProtocol.ContentState.Type.GIF
            ContentState.Type.LIVE -> ReefProtocol.ContentState.Type.LIVE
        }
        return ReefProtocol.ContentState.newBuilder()
            .setQuality(quality)
            .setType(type)
            .apply {
                contentState.ownerId?.also { setOwnerId(it) }
                contentState.videoId?.also { setVideoId(it) }
                contentState.url?.also { setUrl(it) }
                contentState.host?.also { setHost(it) }
            }
            .build()
    }

    /**
     * The mobile data state is mapped case by case with no else branch. The cells, neighbourCells
     * and registeredCells lists each go through toProtoCellInfo into their own repeated field,
     * keeping order, and sims go through toProtoSimInfo.
     */
    @VisibleForTesting
    internal fun toProtoNetworkState(networkState: NetworkState): ReefProtocol.NetworkState {
        val networkDataState = when (networkState.mobileDataState) {
            ReefMobileNetworkDataState.DATA_UNKNOWN ->
                ReefProtocol.NetworkState.MobileNetworkDataState.DATA_UNKNOWN
            ReefMobileNetworkDataState.DATA_DISCONNECTED ->
                ReefProtocol.NetworkState.MobileNetworkDataState.DATA_DISCONNECTED
            ReefMobileNetworkDataState.DATA_CONNECTING ->
                ReefProtocol.NetworkState.MobileNetworkDataState.DATA_CONNECTING
            ReefMobileNetworkDataState.DATA_CONNECTED ->
                ReefProtocol.NetworkState.MobileNetworkDataState.DATA_CONNECTED
            ReefMobileNetworkDataState.DATA_SUSPENDED ->
                ReefProtocol.NetworkState.MobileNetworkDataState.DATA_SUSPENDED
        }

        return ReefProtocol.NetworkState.newBuilder()
            .setNetworkType(toProtoNetworkType(networkState.networkType))
            .addAllCell(networkState.cells.map { toProtoCellInfo(it) })
            .addAllNeighbourCell(networkState.neighbourCells.map { toProtoCellInfo(it) })
            .addAllRegisteredCell(networkState.registeredCells.map { toProtoCellInfo(it) })
            .setIsRoaming(networkState.isRoaming)
            .addAllSim(networkState.sims.map { toProtoSimInfo(it) })
            .setMobileDataState(networkDataState)
            .apply {
                // Optional identifiers, times and operator data are set only when non-null, with
                // plain setters rather than wrappers. A present gsmSignalStrength is converted by
                // toProtoGsmSignalStrength first.
                networkState.lac?.also { setLac(it) }
                networkState.tac?.also { setTac(it) }
                networkState.pci?.also { setPci(it) }
                networkState.timestamp?.also { setTimestamp(it) }
                networkState.updatedAt?.also { setUpdatedAt(it) }
                networkState.operatorName?.also { setOperatorName(it) }
                networkState.operatorCode?.also { setOperatorCode(it) }
                networkState.gsmSignalStrength?.also { setGsmSignalStrength(toProtoGsmSignalStrength(it)) }
            }
            .build()
    }

    /**
     * isConnected is always written. freq and level use Int32Value and signalLevel a FloatValue,
     * each only when non-null.
     */
    @VisibleForTesting
    internal fun toProtoWifiNetworkInfo(info: ReefWifiNetworkInfo): ReefProtocolWifiNetworkInfo {
        return ReefProtocolWifiNetworkInfo.newBuilder()
            .setIsConnected(info.isConnected)
            .apply {
                info.freq?.also { setFreq(Int32Value.of(it)) }
                info.bssid?.also { setBssid(it) }
                info.level?.also { setLevel(Int32Value.of(it)) }
                info.signalLevel?.also { setSignalLevel(FloatValue.newBuilder().setValue(it).build()) }
            }.build()
    }

    @VisibleForTesting
    internal fun toProtoLocationState(locationState: LocationState): ReefProtocol.LocationState {
        // Any source other than GPS, NETWORK or PASSIVE is reported as GPS, not as an unknown
        // value.
        val source = when (locationState.source) {
            LocationState.Source.GPS -> ReefProtocol.LocationState.Source.GPS
            LocationState.Source.NETWORK -> ReefProtocol.LocationState.Source.NETWORK
            LocationState.Source.PASSIVE -> ReefProtocol.LocationState.Source.PASSIVE
            else -> ReefProtocol.LocationState.Source.GPS
        }
        return ReefProtocol.LocationState.newBuilder()
            .setSource(source)
            .apply {
                // Accuracy and altitude are passed to FloatValue as they are, and time goes into
                // an Int64Value; each is skipped when null.
                locationState.accuracy?.also { setAccuracy(FloatValue.newBuilder().setValue(it).build()) }
                locationState.time?.also { setTime(Int64Value.of(it)) }
                locationState.altitude?.also { setAltitude(FloatValue.newBuilder().setValue(it).build()) }

                // Latitude and longitude are converted with toFloat because the wire fields are
                // FloatValue, and a Float keeps only about seven significant digits. setLatitude
                // receives the builder itself, which the generated builder overload builds.
                locationState.latitude?.also { setLatitude(FloatValue.newBuilder().setValue(it.toFloat())) }
                locationState.longitude?.also { setLongitude(FloatValue.newBuilder().setValue(it.toFloat()).build()) }
            }
            .build()
    }

    /**
     * Each non-null reading is wrapped in Int32Value under its protocol field. A null reading
     * leaves that field unset.
     */
    @VisibleForTesting
    internal fun toProtoGsmSignalStrength(signalInfo: ReefGsmSignalStrengthInfo): ReefProtocolGsmSignalStrength {
        return ReefProtocolGsmSignalStrength.newBuilder()
            .apply {
                signalInfo.gsmS?.also { setGsmSignalStrength(Int32Value.of(it)) }
                signalInfo.bitE?.also { setBitErrorRate(Int32Value.of(it)) }
                signalInfo.lteRssnr?.also { setLteRssnr(Int32Value.of(it)) }
                signalInfo.lteR?.also { setLteRsrp(Int32Value.of(it)) }
                signalInfo.lteS?.also { setLteSignalStrength(Int32Value.of(it)) }
                signalInfo.lteCqi?.also { setLteCqi(Int32Value.of(it)) }
                signalInfo.lteRq?.also { setLteRsrq(Int32Value.of(it)) }
            }.build()
    }

    /**
     * Follows the same pattern for nine optional readings, from rss to ecno, each set only when
     * present.
     */
    @VisibleForTesting
    internal fun toProtoReflectionSignalStrength(
        reflectionInfo: ReefReflectionSignalStrengthInfo
    ): ReefProtocolSignalStrength {
        return ReefProtocolSignalStrength.newBuilder()
            .apply {
                reflectionInfo.rss?.also { setRss(Int32Value.of(it)) }
                reflectionInfo.rsrp?.also { setRsrp(Int32Value.of(it)) }
                reflectionInfo.rsrq?.also { setRsrq(Int32Value.of(it)) }
                reflectionInfo.rssnr?.also { setRssnr(Int32Value.of(it)) }
                reflectionInfo.cqi?.also { setCqi(Int32Value.of(it)) }
                reflectionInfo.timingAdvance?.also { setTimingAdvance(Int32Value.of(it)) }
                reflectionInfo.ber?.also { setBer(Int32Value.of(it)) }
                reflectionInfo.rscp?.also { setRscp(Int32Value.of(it)) }
                reflectionInfo.ecno?.also { setEcno(Int32Value.of(it)) }
            }.build()
    }

    /**
     * mcc and mnc are written as their toString text and left unset when null.
     */
    @VisibleForTesting
    internal fun toProtoSimInfo(simInfo: ReefSimInfo): ReefProtocolSimInfo {
        return ReefProtocolSimInfo.newBuilder()
            .apply {
                simInfo.mcc?.also { setMcc(it.toString()) }
                simInfo.mnc?.also { setMnc(it.toString()) }
            }.build()
    }

    /**
     * Returns the builder rather than a built message. toProtoSignalInfo passes it to the setter
     * overload that accepts a builder.
     */
    private fun toProtoSignalLteDetails(details: ReefSignalLteDetails): ReefProtocolLteSignalDetails.Builder {
        return ReefProtocolLteSignalDetails.newBuilder()
            .apply {
                details.rssi?.also { setRssi(Int32Value.of(it)) }
                details.rsrp?.also { setRsrp(Int32Value.of(it)) }
                details.rsrq?.also { setRsrq(Int32Value.of(it)) }
                details.rssnr?.also { setRssnr(Int32Value.of(it)) }
                details.cqi?.also { setCqi(Int32Value.of(it)) }
                details.timingAdvance?.also { setTimingAdvance(Int32Value.of(it)) }
            }
    }

    /**
     * Maps one-to-one with no else branch. It is shared by the network-level type and each cell's
     * type, so a new ReefNetworkType value affects both.
     */
    private fun toProtoNetworkType(info: ReefNetworkType): ReefProtocol.NetworkType {
        return when (info) {
            ReefNetworkType.LTE -> ReefProtocol.NetworkType.LTE
            ReefNetworkType.WCDMA_UMTS -> ReefProtocol.NetworkType.WcdmaUmts
            ReefNetworkType.WIFI -> ReefProtocol.NetworkType.WIFI
            ReefNetworkType.EDGE -> ReefProtocol.NetworkType.EDGE
            ReefNetworkType.GPRS -> ReefProtocol.NetworkType.GPRS
            ReefNetworkType.EHRPD -> ReefProtocol.NetworkType.EHRPD
            ReefNetworkType.HSDPA -> ReefProtocol.NetworkType.HSDPA
            ReefNetworkType.HSUPA -> ReefProtocol.NetworkType.HSUPA
            ReefNetworkType.CDMA -> ReefProtocol.NetworkType.CDMA
            ReefNetworkType.CDMAEVDOREV0 -> ReefProtocol.NetworkType.CDMAEVDORev0
            ReefNetworkType.CDMAEVDOREVA -> ReefProtocol.NetworkType.CDMAEVDORevA
            ReefNetworkType.CDMAEVDOREVB -> ReefProtocol.NetworkType.CDMAEVDORevB
            ReefNetworkType.OTHER -> ReefProtocol.NetworkType.OTHER
            ReefNetworkType.UNKNOWN -> ReefProtocol.NetworkType.UNKNOWN
        }
    }

    /**
     * Like toProtoSignalLteDetails, returns an unbuilt builder, here holding bit error rate and
     * timing advance when present.
     */
    private fun toProtoSignalGsmDetails(details: ReefSignalGsmDetails): ReefProtocolGsmSignalDetails.Builder {
        return ReefProtocolGsmSignalDetails.newBuilder()
            .apply {
                details.bitErrorRate?.also { setBitErrorRate(Int32Value.of(it)) }
                details.timingAdvance?.also { setTimingAdvance(Int32Value.of(it)) }
            }
    }

    /**
     * The return inside also is a non-local return, allowed because apply and also are inline. It
     * builds the message and leaves toProtoSignalInfo at once, so the final build below runs only
     * when gsmDetails is null.
     */
    @VisibleForTesting
    internal fun toProtoSignalInfo(signalInfo: ReefSignalInfo): ReefProtocol.SignalInfo {
        return ReefProtocol.SignalInfo.newBuilder()
            .apply {
                signalInfo.asuLevel?.also { setAsuLevel(it) }
                signalInfo.dbm?.also { setDbm(it) }
                signalInfo.level?.also { setLevel(it) }
                // asuLevel, dbm, level and reflection strength are set before the GSM return, so
                // they are kept for GSM cells. Moving that return above these lines would drop
                // them.
                signalInfo.reflectionInfo?.also { setReflectionStrength(toProtoReflectionSignalStrength(it)) }
                // GSM details take precedence: LTE details are then left out
                signalInfo.gsmDetails?.also { return setSignalGsmDetails(toProtoSignalGsmDetails(it)).build() }
                signalInfo.lteDetails?.also { setSignalLteDetails(toProtoSignalLteDetails(it)) }
            }.build()
    }

    /**
     * Seven optional readings, each wrapped in Int32Value only when non-null.
     */
    @VisibleForTesting
    internal fun toProtoReflectionCellInfo(cell: ReefReflectionCellInfo): ReefProtocolReflectionCellInfo {
        return ReefProtocolReflectionCellInfo.newBuilder()
            .apply {
                cell.timingAdvance?.also { setTimingAdvance(Int32Value.of(it)) }
                cell.ber?.also { setBer(Int32Value.of(it)) }
                cell.cqi?.also { setCqi(Int32Value.of(it)) }
                cell.rss?.also { setRss(Int32Value.of(it)) }
                cell.rsrp?.also { setRsrp(Int32Value.of(it)) }
                cell.rsrq?.also { setRsrq(Int32Value.of(it)) }
                cell.rssnr?.also { setRssnr(Int32Value.of(it)) }
            }.build()
    }

    /**
     * Type, active flag, mcc and mnc are always written, with mcc and mnc as text. Each SignalInfo
     * in signalList becomes one signal entry, in order.
     */
    @VisibleForTesting
    internal fun toProtoCellInfo(cell: ReefCellInfo): ReefProtocolCellInfo {
        val networkType = toProtoNetworkType(cell.type)
        return ReefProtocolCellInfo.newBuilder()
            .setType(networkType)
            .setIsActive(cell.isActive)
            .setMcc(cell.mcc.toString())
            .setMnc(cell.mnc.toString())
            .addAllSignal(cell.signalList.map { toProtoSignalInfo(it) })
            .apply {
                // Reflection data and the remaining numeric fields are optional. Each is set only
                // when non-null and wrapped in Int32Value.
                cell.reflectionCellInfo?.also { setReflectionCellInfo(toProtoReflectionCellInfo(it)) }
                cell.area?.also { setArea(Int32Value.of(it)) }
                cell.bandwidth?.also { setBandwidth(Int32Value.of(it)) }
                // cellId is narrowed with toInt to fit the Int32Value field.
                cell.cellId?.also { setCellId(Int32Value.of(it.toInt())) }
                cell.rfcn?.also { setRfcn(Int32Value.of(it)) }
                cell.pscPci?.also { setPscPci(Int32Value.of(it)) }
            }.build()
    }
}
