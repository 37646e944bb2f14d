/*
 * Builds the lower-case text encoded in the payment QR code: the name, a vkId suffix, a 0/1
 * big-amount flag and the first six hex digits of a SHA-1 over these and the phone.
 */
package com.vk.qrcode

import java.security.MessageDigest

object QRCodeData {
    fun buildPaymentString(phone: String, name: String, vkId: Long, bigAmount: Boolean): String {
        val phoneNumber = phone.toLowerCase()
        val shortName = name.toLowerCase()
        val hash = computeShortHash(phoneNumber, shortName, vkId, bigAmount)
        // Keeps only the last four decimal digits, so 1234567 becomes 4567 and 42 becomes 0042.
        val userVkId = (vkId % 10_000).toString(10).padStart(4, '0')
        return "$shortName,$userVkId,${bigAmount.toBitString()},$hash".toLowerCase()
    }

    fun computeShortHash(phone: String, shortName: String, vkId: Long, bigAmount: Boolean): String {
        val string = "${bigAmount.toBitString()}$shortName$vkId$phone"
        val digest = MessageDigest.getInstance("SHA1")
        digest.update(string.toByteArray())
        return digest.digest().bytesToHex().take(6).toLowerCase()
    }
}
