package com.vk.photogallery.dto

/** A chosen media item, with the album it was chosen in and its place there. */
class SelectionItem(val media: GalleryMedia, val album: GalleryState, val position: Int)
