/* Stand-in for the maker's HLS proxy data source (see ExoPlayer.kt): HLS is read by MediaPlayer. */
package com.vk.media.player.exo

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

class HlsVKProxySupportDataSourceFactory(private val bandwidthMeter: DefaultBandwidthMeter) : DataSource.Factory
