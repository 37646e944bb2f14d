/*
 * Reads the __dbg_log_to_file preference on each call, defaulting to false.
 */
package com.dalsaza.lite

import com.vk.core.preference.Preference

object LogToFileFlag : () -> Boolean {
    override fun invoke(): Boolean {
        return Preference.getDefault().getBoolean("__dbg_log_to_file", false)
    }
}
