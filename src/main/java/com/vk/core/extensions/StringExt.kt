@file:JvmName("StringExt")

package com.vk.core.extensions

/** The number the string holds, or 0 when it holds none. */
fun String.toIntSafe(): Int = toIntOrNull() ?: 0
