package vigo.sdk

import android.net.Uri
import android.os.Handler
import vigo.sdk.listeners.VigoHeartbeatDataProvider
import vigo.sdk.listeners.VigoPlayerListener

/**
 * Stand-in for a session of the Vigo SDK (the quality-of-experience service and its SDK can't be
 * had): it keeps what it is told as lines of a record, while collecting for API measurements;
 * nothing is sent.
 */
class VigoSession(val svcid: String, val userHash: String) {
    val record = ArrayList<String>()
    private var collecting = true

    fun collectApiChangesON() {
        collecting = true
    }

    fun collectApiChangesOFF() {
        collecting = false
    }

    fun addSuccessApiMeasurement(type: Byte, code: Int, subCode: Int, value: Long, url: String?) {
        if (collecting) record += "api ok $type $code $subCode $value $url"
    }

    fun addErrorApiMeasurement(type: Byte, code: Int, subCode: Int, exception: String?) {
        if (collecting) record += "api error $type $code $subCode $exception"
    }

    fun countFailedApiMeasurement(type: Byte, url: String?) {
        if (collecting) record += "api failed $type $url"
    }

    fun setHost(uri: Uri?) {
        record += "host ${uri?.host}"
    }

    fun bitrateChange(bitrate: Int?, quality: Byte, height: Short) {
        record += "quality $quality $height"
    }

    fun startWithoutPlayer(host: Uri?, videoId: String?, autoQuality: Byte, isLive: Boolean,
                           heartbeat: VigoHeartbeatDataProvider, handler: Handler): VigoPlayerListener {
        record += "start $videoId"
        return VigoPlayerListener { record += it }
    }

    fun stop() {
        record += "stop"
    }
}
