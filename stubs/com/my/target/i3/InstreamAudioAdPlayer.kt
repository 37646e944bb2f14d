/*
 * Stand-in for myTarget's in-stream audio ad SDK (com.my.target, not served; an ad service is not
 * rebuilt): the player through which the SDK would play an ad, and the SDK's answer for a roll,
 * which never has an ad.
 */
package com.my.target.i3

interface InstreamAudioAdPlayer

object InstreamAudioAds {
    /** Whether the SDK has an ad for the roll: no ad is served here. */
    fun hasAd(roll: String) = false
}
