package com.vk.bridges

/** The video module's settings that other modules read; the Application sets instance. */
interface VideoBridge {
    fun isVigoEnabled(): Boolean
    fun vigoConnectTimeout(): Int
    fun vigoReadTimeout(): Int
    fun useAlternativeVigoSvcids(): Boolean

    companion object {
        lateinit var instance: VideoBridge

        @JvmStatic
        fun get() = instance
    }
}
