package com.dalsaza.lite.audio.player.exo

import android.net.Uri

/** Where an HLS track is read from: the app keeps no cache of streamed tracks, so the URL itself. */
object AudioCacheHelper {
    @JvmStatic
    fun resolveUrl(uri: Uri): String = uri.toString()
}
