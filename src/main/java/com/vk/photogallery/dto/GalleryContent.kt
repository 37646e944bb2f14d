/*
 * Holds gallery state: the album list, media pages accumulated per album, and the current album.
 * addMedia grows the page list of one album. getItem and isCurrentAlbumEmpty read only the list of
 * the current album, so setCurrentAlbum decides what they see.
 */
package com.vk.photogallery.dto

data class GalleryContent(
    private var albums: List<GalleryState> = emptyList(),
    private val media: HashMap<GalleryState, PaginatedGalleryList> = hashMapOf(),
    private var album: GalleryState? = null,
    private var providerId: Int = 0) {

    fun getItem(i: Int) = getCurrentList().items.getOrNull(i)

    fun copy() = GalleryContent(albums, HashMap(media), album, providerId)

    fun setCurrentAlbum(album: GalleryState?) {
        this.album = album
    }

    fun addMedia(album: GalleryState, newList: PaginatedGalleryList) {
        val current = media.getOrPut(album) { PaginatedGalleryList(emptyList(), 0, 0, 0) }
        val resultingList = current.items + newList.items
        // When the new page is empty, the total drops to what is already held, which marks the
        // album fully loaded. For example, 30 held plus 20 new with a total of 100 gives 50 loaded
        // of 100.
        val totalCount = when {
            newList.items.isNotEmpty() -> newList.totalCount
            else -> resultingList.size
        }
        media[album] = PaginatedGalleryList(resultingList, resultingList.size, resultingList.size, totalCount)
    }

    fun getAlbumOrNull() = album

    fun getCurrentAlbum() = album ?: GalleryState("", 0)

    fun getCurrentList(): PaginatedGalleryList = media[getCurrentAlbum()] ?: PaginatedGalleryList.EMPTY

    fun isCurrentAlbumEmpty() = getCurrentList().totalCount == 0

    override fun toString(): String =
        "GalleryState(albums=$albums, media=$media, album=$album, providerId=$providerId)"
}
