/* Stand-in for ExoPlayer's HLS source (see ExoPlayer.kt): Android's MediaPlayer plays HLS itself. */
package com.google.android.exoplayer2.source.hls

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource

class HlsMediaSource private constructor(override val uri: Uri) : MediaSource {
    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri): MediaSource = HlsMediaSource(uri)
    }
}
