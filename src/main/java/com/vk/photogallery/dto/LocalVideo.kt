/*
 * Marks a media store entry as a video; LocalMedia holds the rest.
 */
package com.vk.photogallery.dto

import com.vk.mediastore.system.MediaStoreEntry

class LocalVideo(entry: MediaStoreEntry) : LocalMedia(entry)
