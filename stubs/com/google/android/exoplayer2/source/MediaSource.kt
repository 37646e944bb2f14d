/* Stand-in for ExoPlayer's media sources (see ExoPlayer.kt): the URI that the player plays. */
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource

interface MediaSource {
    val uri: Uri
}

class ExtractorMediaSource private constructor(override val uri: Uri) : MediaSource {
    class Factory(private val dataSourceFactory: DataSource.Factory) {
        private var extractorsFactory: ExtractorsFactory? = null

        fun setExtractorsFactory(extractorsFactory: ExtractorsFactory) = apply { this.extractorsFactory = extractorsFactory }

        /**
         * Unlike ExoPlayer's factory, both factories go unused; the source only holds the URI.
         */
        fun createMediaSource(uri: Uri): MediaSource = ExtractorMediaSource(uri)
    }
}

class TrackGroupArray

class UnrecognizedInputFormatException(message: String, @JvmField val uri: Uri) : Exception(message)
