package com.dalsaza.lite.audio.player.exo

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

/** The data source of a track's file, read through [baseFactory]. */
class AudioDataSourceFactory(context: Context, bandwidthMeter: DefaultBandwidthMeter, private val baseFactory: DataSource.Factory) : DataSource.Factory
