package com.vk.core.util

import android.content.res.Configuration

/** What the device is: its screen's size class (Configuration.SCREENLAYOUT_SIZE_*), large and up being tablets. */
object DeviceState {
    @JvmStatic
    fun currentState(): Int = AppContextHolder.context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

    /** A device with four cores or more, which can take larger images. */
    fun isFastDevice() = Runtime.getRuntime().availableProcessors() >= 4
}
