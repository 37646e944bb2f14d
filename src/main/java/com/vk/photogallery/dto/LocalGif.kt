/*
 * Marks a media store entry as a GIF; LocalMedia holds the rest.
 */
package com.vk.photogallery.dto

import com.vk.mediastore.system.MediaStoreEntry

class LocalGif(entry: MediaStoreEntry) : LocalMedia(entry)
