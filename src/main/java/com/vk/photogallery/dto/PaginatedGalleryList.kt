/*
 * Accumulated gallery items with loaded and total counts; isFullyLoaded becomes true once the
 * loaded count reaches the total.
 */
package com.vk.photogallery.dto

// count is accepted but not kept
class PaginatedGalleryList(val items: List<GalleryMedia>, count: Int, val loadedCount: Int, val totalCount: Int) {

    companion object {
        val EMPTY = PaginatedGalleryList(emptyList(), 0, 0, 0)
    }

    val isFullyLoaded: Boolean
        get() = loadedCount >= totalCount
}
