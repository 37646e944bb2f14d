package com.dalsaza.lite.audio.http.converter

/** Follows a conversion: whether it is cancelled, and the bytes written by each chunk. */
interface DownloadFileConverterListener {
    fun isCancelled(): Boolean

    fun onProgress(bytes: Int)
}
