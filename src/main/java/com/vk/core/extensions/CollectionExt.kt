@file:JvmName("CollectionExt")

package com.vk.core.extensions

/** The items' texts one after another, with the separator between them. */
fun <T> Iterable<T>.join(separator: String): String = joinToString(separator)

/** The item's index, or null where the list doesn't hold it. */
fun <T> List<T>.indexOfOrNull(item: T): Int? = indexOf(item).takeIf { it >= 0 }

/** A copy that later changes of this collection don't reach. */
fun <T> Collection<T>.toCollection(): Collection<T> = ArrayList(this)

fun <T> Collection<T>.toArrayList() = ArrayList(this)

operator fun android.util.SparseIntArray.set(key: Int, value: Int) = put(key, value)

fun <T> android.util.SparseArray<T>.putItem(key: Int, value: T) = put(key, value)
