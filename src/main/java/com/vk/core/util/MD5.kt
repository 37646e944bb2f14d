package com.vk.core.util

import java.security.MessageDigest

object MD5 {
    /** The MD5 of the text's UTF-8 bytes, in lowercase hex. */
    @JvmStatic
    fun hash(text: String): String = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
