package com.vk.core.preference.crypto

/** The encrypted store could not be readied or read. */
class EncryptionException(message: String, cause: Throwable? = null) : Exception(message, cause)
