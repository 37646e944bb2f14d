/*
 * Wraps a scanned calendar-event result in an EventPayload of title, start, end and location; load
 * does nothing and returns null, and validity needs a non-blank title and a start date.
 */
package com.vk.qrcode

import com.google.zxing.client.result.CalendarParsedResult
import com.google.zxing.client.result.ParsedResult
import io.reactivex.Observable
import java.util.Date

class EventQrAction(result: ParsedResult) :
    QrAction(result) {

    val payload: EventPayload

    init {
        // Smart-casts result for the next line; a non-calendar result throws ClassCastException
        // here.
        result as CalendarParsedResult
        payload = EventPayload(result.summary, result.start, result.end, result.location)
    }

    override fun <T> load(): Observable<T?>? = null

    override val type: QRTypes.Type get() = QRTypes.Type.EVENT
    override val displayText: String get() = payload.title.orEmpty()
    override val isValid: Boolean get() = !payload.title.isNullOrBlank() && payload.start != null

    data class EventPayload(
        val title: String?,
        val start: Date?,
        val end: Date?,
        val location: String?
    )
}
