package com.dalsaza.lite.bridges

import com.vk.bridges.VideoBridge

/** The video module's settings: playback measured by Vigo on its main service ids, within 5 s to connect and read. */
object CommonVideoBridge : VideoBridge {
    override fun isVigoEnabled() = true

    override fun vigoConnectTimeout() = 5000

    override fun vigoReadTimeout() = 5000

    override fun useAlternativeVigoSvcids() = false
}
