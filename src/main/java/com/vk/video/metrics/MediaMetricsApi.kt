/*
 * Sends API measurements as analytics events through one measure path, which adds the result, type
 * and url before each call's own fields.
 */
package com.vk.video.metrics

import com.dalsaza.lite.data.Analytics

/** The API's measurements while collecting is on, each an "api_metrics" analytics event: a success with its value, an error, a failure. */
object MediaMetricsApi {
    @Volatile
    private var collecting = true

    fun collectOn() {
        collecting = true
    }

    fun collectOff() {
        collecting = false
    }

    fun addSuccessMeasurement(type: Byte, code: Int, subCode: Int, value: Long, url: String?) =
        measure("success", type, url) { it.addParam("code", code).addParam("sub_code", subCode).addParam("value", value) }

    fun addErrorMeasurement(type: Byte, code: Int, subCode: Int, exception: String?) =
        measure("error", type, null) { it.addParam("code", code).addParam("sub_code", subCode).addParam("exception", exception) }

    /**
     * Adds nothing past the common fields. An error event always carries a null url.
     */
    fun countFailedMeasurement(type: Byte, url: String?) = measure("failed", type, url) { it }

    private fun measure(result: String, type: Byte, url: String?, fields: (Analytics.EventBuilder) -> Analytics.EventBuilder) {
        if (!collecting) return
        fields(Analytics.event("api_metrics").addParam("result", result).addParam("type", type.toInt()).addParam("url", url)).send()
    }
}
