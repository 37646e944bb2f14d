/*
 * Predicate that allows paging on every page index; PhotoViewPager uses it as its default.
 */
package com.vk.photoviewer

internal object PagingAllowedPredicate : (Int) -> Boolean {
    override fun invoke(index: Int) = true
}
