package com.vk.libvideo.autoplay

/** Stand-in (media player, see AutoPlay): how a view plays its video; autoPlay starts it on attach. */
class AutoPlayConfig private constructor(val autoPlay: Boolean) {
    companion object {
        fun create(autoPlay: Boolean) = AutoPlayConfig(autoPlay)
    }
}
