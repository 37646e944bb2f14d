/*
 * Wraps a scanned location code. The cast fails for non-geo results, nothing is loaded, and open
 * passes the geo URI to LinkProcessor.
 */
package com.vk.qrcode

import android.content.Context
import com.google.zxing.client.result.GeoParsedResult
import com.google.zxing.client.result.ParsedResult
import com.vk.common.links.LinkProcessor
import io.reactivex.Observable

/** A place, which a maps app shows. */
class GeoQRAction(result: ParsedResult) : QrAction(result) {
    private val geo = result as GeoParsedResult

    fun open(context: Context) = LinkProcessor.open(context, geo.geoURI)

    override fun <T> load(): Observable<T?>? = null

    override val type get() = QRTypes.Type.GEO
    /**
     * No checks are needed, since the cast already guarantees a geo result.
     */
    override val isValid get() = true
}
