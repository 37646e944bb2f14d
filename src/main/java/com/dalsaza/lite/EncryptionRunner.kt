/*
 * Runs EncryptionManager initialization and hands any EncryptionException to the callback instead
 * of letting it leave run.
 */
package com.dalsaza.lite

import com.vk.core.preference.crypto.EncryptionException
import com.vk.core.preference.crypto.EncryptionManager

class EncryptionRunner(
    private val manager: EncryptionManager,
    private val callback: (Throwable) -> Unit,
) : Runnable {
    override fun run() {
        try {
            manager.initialize()
        } catch (e: EncryptionException) {
            // Exception types other than EncryptionException are not caught and propagate out of
            // run.
            callback(e)
        }
    }
}
