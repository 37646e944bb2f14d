/*
 * Wraps a scanned phone number: the number is the shown text, the code is valid when the number
 * isn't blank, and it loads nothing, so handle shows its sheet at once.
 */
package com.vk.qrcode

import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.TelParsedResult
import io.reactivex.Observable

/** A phone number. */
class QRTypesTel(result: ParsedResult) : QrAction(result) {
    val telParsedResult = result as TelParsedResult

    override fun <T> load(): Observable<T?>? = null

    override val type get() = QRTypes.Type.TEL
    override val displayText get() = telParsedResult.number
    override val isValid get() = telParsedResult.number.isNotBlank()
}
