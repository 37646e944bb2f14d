package com.vk.core.extensions

/** The number the string holds, or 0 when it holds none. */
fun String?.toIntSafe(): Int = this?.toIntOrNull() ?: 0

/** The string checks, as Java and Kotlin callers name them. */
object StringExt {
    @JvmStatic
    fun toIntSafe(s: String) = s.toIntSafe()

    @JvmStatic
    fun isNotEmpty(s: CharSequence?) = !s.isNullOrEmpty()

    /** The string without a half of a surrogate pair at its end, as a cut in the middle of an emoji leaves. */
    @JvmStatic
    fun normalize(s: String) = if (s.isNotEmpty() && Character.isHighSurrogate(s.last())) s.dropLast(1) else s
}

/** Whether the text is there and holds something. */
fun CharSequence?.isNotNullOrEmpty() = !isNullOrEmpty()
