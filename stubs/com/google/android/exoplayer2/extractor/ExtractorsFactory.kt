/* Stand-in for ExoPlayer's extractors (see ExoPlayer.kt): MediaPlayer reads the formats itself. */
package com.google.android.exoplayer2.extractor

interface ExtractorsFactory

class DefaultExtractorsFactory : ExtractorsFactory
