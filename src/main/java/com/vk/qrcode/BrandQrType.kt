/*
 * Reads a scanned brand QR link into target, description, action title and brand id, taken from
 * its query parameters when the object is built. The parse runs once from init, so these fields
 * are set before any caller sees the object, and only callback can be changed from outside. load
 * then either uses the parent's loading for link subtypes or resolves screenName itself, and the
 * code counts as valid only when an action title was found.
 */
package com.vk.qrcode

import android.net.Uri

import com.google.zxing.client.result.ParsedResult
import com.vk.api.execute.ExecuteResolveScreenName
import com.vk.core.extensions.toIntSafe
import com.vk.log.L

import io.reactivex.Observable

class BrandQrType(result: ParsedResult) : LinkQrAction(result) {

    var target: String? = null
        private set
    var description: String? = null
        private set
    var actionTitle: String? = null
        private set
    var callback: (() -> Unit)? = null
    var brandId: Int = 0
        private set

    init {
        parseUri(result)
    }

    private fun parseUri(result: ParsedResult) {
        try {
            val srcQrcodeUrl = Uri.parse(result.toString())
            var encodedPath = srcQrcodeUrl.encodedPath!!
            // The parameters may sit in the path without a '?', so rebuild a URI whose query is that path
            val preParsedUrl = if (!encodedPath.contains("?")) {
                // A link with no '?' is rebuilt as scheme, ':', scheme-specific part, '?', path,
                // so the path's key=value pairs become the query that the lookups below read.
                encodedPath = "${srcQrcodeUrl.scheme}:${srcQrcodeUrl.schemeSpecificPart}?$encodedPath"
                Uri.parse(encodedPath)
            } else {
                Uri.parse(encodedPath)
            }
            target = preParsedUrl.getQueryParameter("t")
            description = preParsedUrl.getQueryParameter("d")
            actionTitle = preParsedUrl.getQueryParameter("action_title")
            brandId = preParsedUrl.getQueryParameter("brand_id").toIntSafe()
        } catch (e: Exception) {
            // Any failure here is only logged; fields set before it keep their values, and brandId
            // stays 0 if the failure comes first.
            L.e("unknown uri=", e)
        }
    }

    override fun <T> load(): Observable<T?>? {
        val subType: QRTypes.SubType = this.subType

        @Suppress("UNCHECKED_CAST")
        return if (subType === QRTypes.SubType.LINK_POST || subType === QRTypes.SubType.LINK_ARTICLE || subType in arrayOf(QRTypes.SubType.LINK_USER, QRTypes.SubType.LINK_GROUP, QRTypes.SubType.LINK_VK_APP)) {
            super.load()
        } else {
            ExecuteResolveScreenName(screenName!!, "").toObservable()
                .map { it.getUser() ?: it.getGroup() ?: it.getApp() } as Observable<T?>
        }
    }

    /**
     * Valid only when the action_title parameter was present in the link.
     */
    override val isValid: Boolean get() = actionTitle != null

    override val type: QRTypes.Type get() = QRTypes.Type.BRAND
}
