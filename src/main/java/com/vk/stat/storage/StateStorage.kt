package com.vk.stat.storage

import android.content.Context
import okio.ByteString

/** One saved state (bytes) under a name, in the app's preferences. */
class StateStorage(context: Context, private val name: String) {
    private val prefs = context.getSharedPreferences("stat_states", Context.MODE_PRIVATE)

    fun load(): ByteString? = prefs.getString(name, null)?.let { ByteString.decodeBase64(it) }

    fun save(state: ByteString) = prefs.edit().putString(name, state.base64()).apply()
}
