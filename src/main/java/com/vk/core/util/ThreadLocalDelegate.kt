package com.vk.core.util

import kotlin.reflect.KProperty

/** A property whose value each thread gets its own of, made by init on first use. */
fun <T> threadLocal(init: () -> T): ThreadLocal<T> = ThreadLocal.withInitial(init)

operator fun <T> ThreadLocal<T>.getValue(thisRef: Any?, property: KProperty<*>): T = get()!!
