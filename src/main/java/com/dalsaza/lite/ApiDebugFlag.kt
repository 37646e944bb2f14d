/*
 * Reads the __dbg_api boolean from the given preferences on each call, giving false when unset.
 */
package com.dalsaza.lite

import android.content.SharedPreferences

class ApiDebugFlag(private val prefs: SharedPreferences) : () -> Boolean {
    override fun invoke(): Boolean {
        return prefs.getBoolean("__dbg_api", false)
    }
}
