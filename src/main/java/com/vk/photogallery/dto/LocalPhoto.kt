/*
 * Marks a media store entry as a photo; LocalMedia holds the rest.
 */
package com.vk.photogallery.dto

import com.vk.mediastore.system.MediaStoreEntry

class LocalPhoto(entry: MediaStoreEntry) : LocalMedia(entry)
