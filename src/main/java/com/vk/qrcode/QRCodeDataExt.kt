package com.vk.qrcode

import java.math.BigInteger

/**
 * The same flag string is used in both the payload and the hash input.
 */
internal fun Boolean.toBitString() = if (this) "1" else "0"

// Upper-case hex, zero-padded to two digits per byte
internal fun ByteArray.bytesToHex(): String = "%0${size shl 1}X".format(BigInteger(1, this))
