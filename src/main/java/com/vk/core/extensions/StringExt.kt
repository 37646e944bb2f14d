package com.vk.core.extensions

/** The number the string holds, or 0 when it holds none. */
fun String?.toIntSafe(): Int = this?.toIntOrNull() ?: 0

/** The string checks, as Java and Kotlin callers name them. */
object StringExt {
    @JvmStatic
    fun toIntSafe(s: String) = s.toIntSafe()

    @JvmStatic
    fun isNotEmpty(s: CharSequence?) = !s.isNullOrEmpty()
}

/** Whether the text is there and holds something. */
fun CharSequence?.isNotNullOrEmpty() = !isNullOrEmpty()
