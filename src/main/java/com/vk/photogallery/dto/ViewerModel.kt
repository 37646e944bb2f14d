package com.vk.photogallery.dto

import com.vk.photoviewer.PhotoViewer

/** A gallery item as the photo viewer shows it: its thumbnail first, then the whole file. */
abstract class ViewerModel(val media: GalleryMedia) : PhotoViewer.ViewerItem {
    override fun getPreloadUrl() = media.thumbnailUrl

    override fun getDefaultUrl() = media.url

    override fun getUrls() = listOf(media.url)

    override val width get() = media.width

    override val height get() = media.height
}

class ImageViewerModel(item: LocalPhoto) : ViewerModel(item)

class VideoViewerModel(item: LocalVideo) : ViewerModel(item)

class GifViewerModel(item: LocalGif) : ViewerModel(item)

class MediaViewerModel(item: GalleryMedia) : ViewerModel(item)
