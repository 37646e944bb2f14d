package com.vk.core.preference.crypto

import java.io.File
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Encrypts with the app's own AES key (GCM), which it makes once and keeps in the app's private file. */
class EncryptionManager(private val keyFile: File) {
    @Volatile
    private var key: SecretKey? = null

    /** Reads the key, or makes it the first time. */
    @Synchronized
    fun initialize() {
        if (key != null) return
        key = try {
            if (keyFile.exists()) SecretKeySpec(keyFile.readBytes(), "AES")
            else KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also { keyFile.writeBytes(it.encoded) }
        } catch (e: Exception) {
            throw EncryptionException("No key for the encrypted store", e)
        }
    }

    /** The IV, then the cipher text. */
    fun encrypt(data: ByteArray): ByteArray {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        return iv + cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data)
    }

    fun decrypt(data: ByteArray): ByteArray = try {
        cipher(Cipher.DECRYPT_MODE, data.copyOf(IV_SIZE)).doFinal(data, IV_SIZE, data.size - IV_SIZE)
    } catch (e: GeneralSecurityException) {
        throw EncryptionException("The value can't be read", e)
    }

    private fun cipher(mode: Int, iv: ByteArray): Cipher {
        initialize()
        return Cipher.getInstance("AES/GCM/NoPadding").apply { init(mode, key, GCMParameterSpec(128, iv)) }
    }

    private companion object {
        const val IV_SIZE = 12
    }
}
