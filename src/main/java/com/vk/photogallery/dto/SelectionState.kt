/*
 * Keeps selected media in the order they were selected, along with the album and position each was
 * picked from. The adapter shows this order as a 1-based counter.
 */
package com.vk.photogallery.dto

class SelectionState {

    private val selectedMedia = arrayListOf<SelectionItem>()

    fun indexOfMedia(state: GalleryMedia) : Int = selectedMedia.indexOfFirst { it.media == state }

    fun getSelectedMedia() = selectedMedia.map { it.media }

    fun getPositionsForAlbum(albumState: GalleryState): List<Int> {
        val positions = selectedMedia.filter { it.album == albumState }
        return positions.map { it.position }
    }

    fun select(state: GalleryMedia, position: Int, album: GalleryState) {
        selectedMedia.add(SelectionItem(state, album, position))
    }

    /**
     * Matches by item id only, while indexOfMedia and removeFromSelection use full equality, which
     * also compares the thumbnail URL.
     */
    fun isSelected(state: GalleryMedia): Boolean = selectedMedia.any { it.media.itemId == state.itemId }

    fun removeFromSelection(media: GalleryMedia) {
        selectedMedia.removeAll { it.media == media }
    }

}
