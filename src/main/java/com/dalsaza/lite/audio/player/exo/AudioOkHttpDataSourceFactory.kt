package com.dalsaza.lite.audio.player.exo

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import okhttp3.Call

/** Reads a track over the app's HTTP client, with its user agent. */
class AudioOkHttpDataSourceFactory(
    private val callFactory: Call.Factory,
    private val userAgent: String,
    bandwidthMeter: DefaultBandwidthMeter
) : DataSource.Factory
