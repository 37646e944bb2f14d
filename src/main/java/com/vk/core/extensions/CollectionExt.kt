@file:JvmName("CollectionExt")

package com.vk.core.extensions

/** The items' texts one after another, with the separator between them. */
fun <T> Iterable<T>.join(separator: String): String = joinToString(separator)

/** A copy that later changes of this collection don't reach. */
fun <T> Collection<T>.toCollection(): Collection<T> = ArrayList(this)
