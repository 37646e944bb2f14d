package com.dalsaza.lite.audio.utils

import android.content.Context
import android.os.PowerManager

/** A partial wake lock held once however often it is acquired, freed by one release. */
class WakeLockEx(context: Context, tag: String) {
    private val lock = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag).apply { setReferenceCounted(false) }

    fun acquire() {
        if (!lock.isHeld) lock.acquire()
    }

    fun release() {
        if (lock.isHeld) lock.release()
    }
}
