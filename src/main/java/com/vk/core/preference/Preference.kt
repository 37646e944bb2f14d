/*
 * Opens SharedPreferences through the app context: the default file, or a private file named by
 * each call, which every helper looks up afresh before it reads or edits one key.
 */
package com.vk.core.preference

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.vk.core.util.AppContextHolder

/** The app's shared preferences. */
object Preference {
    @JvmStatic
    fun getDefault(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context)

    /** The app's preferences file of that name. */
    private fun prefs(name: String): SharedPreferences = AppContextHolder.context.getSharedPreferences(name, android.content.Context.MODE_PRIVATE)

    @JvmStatic
    fun contains(name: String, key: String) = prefs(name).contains(key)

    @JvmStatic
    fun getLong(name: String, key: String, defaultValue: Long) = prefs(name).getLong(key, defaultValue)

    /**
     * apply() changes the value in memory at once and writes the file in the background.
     */
    @JvmStatic
    fun putLong(name: String, key: String, value: Long) = prefs(name).edit().putLong(key, value).apply()

    @JvmStatic
    fun remove(name: String, key: String) = prefs(name).edit().remove(key).apply()

    /**
     * Returns defaultValue, which may be null, when the key is absent.
     */
    @JvmStatic
    fun getString(name: String, key: String, defaultValue: String?) = prefs(name).getString(key, defaultValue)

    @JvmStatic
    fun putString(name: String, key: String, value: String) = prefs(name).edit().putString(key, value).apply()

    /** Empties the file. */
    @JvmStatic
    fun clear(name: String) = prefs(name).edit().clear().apply()
}
