package com.vk.core.util

import java.lang.ref.WeakReference

/** References that do not keep what they point to alive. */
object ReferenceExt {
    @JvmStatic
    fun <T> weak(value: T): WeakReference<T> = WeakReference(value)
}

/** A weak reference to this. */
fun <T> T.toRef(): WeakReference<T> = WeakReference(this)
