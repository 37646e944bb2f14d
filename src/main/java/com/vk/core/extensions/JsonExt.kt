/*
 * Reads org.json values: an int with a fallback for an absent key, and an array's ints in order.
 */
package com.vk.core.extensions

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.getIntOrDefault(name: String, default: Int): Int = if (has(name)) getInt(name) else default

fun JSONArray.toIntList(): List<Int> = (0 until length()).map { getInt(it) }
