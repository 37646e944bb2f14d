/*
 * Stores strings encrypted in one private preferences file: put turns the text into UTF-8 bytes,
 * encrypts them and saves them as unwrapped Base64, and get runs the same steps in reverse.
 */
package com.vk.core.preference.crypto

import android.content.Context
import android.util.Base64
import com.vk.core.util.AppContextHolder
import java.io.File

/** Preferences kept encrypted: each value as the manager's cipher text, in Base64. */
class EncryptedPreference private constructor(val manager: EncryptionManager) {
    private val prefs get() = AppContextHolder.context.getSharedPreferences("encrypted_preferences", Context.MODE_PRIVATE)

    fun put(key: String, value: String) {
        prefs.edit().putString(key, Base64.encodeToString(manager.encrypt(value.toByteArray()), Base64.NO_WRAP)).apply()
    }

    /**
     * A missing key gives null, and a value that fails to decrypt throws EncryptionException from
     * the manager.
     */
    fun get(key: String): String? = prefs.getString(key, null)?.let { String(manager.decrypt(Base64.decode(it, Base64.NO_WRAP))) }

    fun remove(key: String) = prefs.edit().remove(key).apply()

    companion object {
        val instance by lazy { EncryptedPreference(EncryptionManager(File(AppContextHolder.context.filesDir, "encryption_key"))) }
    }
}
