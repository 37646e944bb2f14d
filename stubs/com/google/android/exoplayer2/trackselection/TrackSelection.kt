/* Stand-in for ExoPlayer's track selection (see ExoPlayer.kt): an audio stream has one track. */
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

interface TrackSelection {
    interface Factory
}

class AdaptiveTrackSelection {
    class Factory(private val bandwidthMeter: DefaultBandwidthMeter) : TrackSelection.Factory
}

class DefaultTrackSelector(private val factory: TrackSelection.Factory)

class TrackSelectionArray
