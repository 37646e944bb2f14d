package com.vk.qrcode

import android.net.Uri
import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.ParsedResultType
import com.google.zxing.client.result.URIParsedResult

/** A scanned code: the type that handles what it holds (null for what the app can't handle) and where the scan came from. */
class QRParser(result: ParsedResult, private val source: String?) {
    val type: QrAction? = when (result.type) {
        ParsedResultType.URI -> link(result)
        ParsedResultType.TEXT -> if (RECEIPT.all { it.containsMatchIn(result.toString()) }) CheckBackQrType(result) else TextQrAction(result)
        ParsedResultType.WIFI -> WifiQrAction(result)
        ParsedResultType.CALENDAR -> EventQrAction(result)
        ParsedResultType.GEO -> GeoQRAction(result)
        ParsedResultType.TEL -> QRTypesTel(result)
        ParsedResultType.SMS -> QRTypes.SmsQrAction(result)
        ParsedResultType.EMAIL_ADDRESS -> QRTypes.EmailQrAction(result)
        ParsedResultType.ADDRESSBOOK -> QRTypes.AddressBookQRAction(result)
        else -> null
    }

    fun source() = source

    private fun link(result: ParsedResult): QrAction {
        val uri = Uri.parse((result as? URIParsedResult)?.uri ?: result.toString())
        return when {
            uri.isHierarchical && uri.getQueryParameter("action_title") != null -> BrandQrType(result)
            uri.isHierarchical && uri.path?.trim('/') == "vkpay" -> VkPayQrAction(result, true)
            else -> LinkQrAction(result)
        }
    }

    private companion object {
        /** A shop's receipt holds its fiscal drive's number (fn) and the document's sign (fp). */
        val RECEIPT = listOf(Regex("(^|&)fn=\\d+"), Regex("(^|&)fp=\\d+"))
    }
}
