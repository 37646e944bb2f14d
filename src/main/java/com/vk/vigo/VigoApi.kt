/*
 * Sends each API request measurement both to a vigo session and to MediaMetricsApi. The session is
 * built once, on first use, and is null when vigo is off. In that case every method skips the vigo
 * side but still reports to MediaMetricsApi.
 */
package com.vk.vigo

import com.vk.bridges.VideoBridge
import com.vk.video.metrics.MediaMetricsApi
import vigo.sdk.VigoSession

object VigoApi {

    /**
     * The flag value selects the same API id that Vigo registered with withApiSvcid. For example,
     * the default branch builds with 5d18.
     */
    val session: VigoSession? by lazy {
        if (Vigo.useVigo && VideoBridge.get().useAlternativeVigoSvcids())
            Vigo.vigoBootstrapBuilder.build(Vigo.SVCID.S_5D60_API.getSvcid())
        else if (Vigo.useVigo)
            Vigo.vigoBootstrapBuilder.build(Vigo.SVCID.S_5D18_API.getSvcid())
        else
            null
    }

    fun collectOff() {
        session?.collectApiChangesOFF()
        MediaMetricsApi.collectOff()
    }

    fun addSuccessMeasurement(type: Byte, code: Int, subCode: Int, value: Long, url: String?) {
        session?.addSuccessApiMeasurement(type, code, subCode, value, url)
        MediaMetricsApi.addSuccessMeasurement(type, code, subCode, value, url)
    }

    fun addErrorMeasurement(type: Byte, code: Int, subCode: Int, exception: String?) {
        session?.addErrorApiMeasurement(type, code, subCode, exception)
        MediaMetricsApi.addErrorMeasurement(type, code, subCode, exception)
    }

    fun countFailedMeasurement(type: Byte, url: String?) {
        session?.countFailedApiMeasurement(type, url)
        MediaMetricsApi.countFailedMeasurement(type, url)
    }

    fun collectOn() {
        session?.collectApiChangesON()
        MediaMetricsApi.collectOn()
    }

}
