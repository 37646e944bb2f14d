package com.vk.mediastore.system

import android.net.Uri

/** One photo or video of the device's media store: where it is and its size. */
class MediaStoreEntry(val path: Uri, val width: Int, val height: Int, val isVideo: Boolean)
