package com.vk.libvideo.ad

/** Stand-in for the video ads' data (ad services are not rebuilt): the link an ad leads to. */
interface AdsDataProvider {
    fun getLink(): String
}
