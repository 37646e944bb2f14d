/* Stand-in for ExoPlayer's data sources (see ExoPlayer.kt): MediaPlayer reads the URI itself. */
package com.google.android.exoplayer2.upstream

import android.content.Context

interface DataSource {
    interface Factory
}

class DefaultAllocator(private val trimOnReset: Boolean, private val individualAllocationSize: Int)

class DefaultBandwidthMeter

class DefaultDataSourceFactory(context: Context, bandwidthMeter: DefaultBandwidthMeter, private val baseFactory: DataSource.Factory) : DataSource.Factory
