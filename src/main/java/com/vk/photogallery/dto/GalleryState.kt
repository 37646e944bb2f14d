/*
 * Identifies an album by its id and provider; both take part in equality and hashing, so it can
 * serve as a map key.
 */
package com.vk.photogallery.dto

open class GalleryState(var albumId: String, private val providerId: Int) {
    override fun equals(other: Any?): Boolean = other is GalleryState
            && other.providerId == providerId
            && other.albumId == albumId

    override fun hashCode(): Int {
        return albumId.hashCode() * 31 + providerId
    }
}
