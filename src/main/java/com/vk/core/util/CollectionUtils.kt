/*
 * A null collection counts as empty, so callers skip a null check.
 */
package com.vk.core.util

object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?) = collection == null || collection.isEmpty()
}
