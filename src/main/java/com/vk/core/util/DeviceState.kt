package com.vk.core.util

import android.content.Context
import android.content.res.Configuration
import android.media.AudioDeviceInfo
import android.media.AudioManager

/** What the device is: its screen's size class (Configuration.SCREENLAYOUT_SIZE_*), large and up being tablets; its headsets. */
object DeviceState {
    /** Media may be fetched ahead: the network is not metered and the battery not saved. */
    @JvmStatic
    fun canPreload(): Boolean {
        val network = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        val power = AppContextHolder.context.getSystemService(Context.POWER_SERVICE) as android.os.PowerManager
        return !network.isActiveNetworkMetered && !power.isPowerSaveMode
    }

    @JvmStatic
    fun currentState(): Int = AppContextHolder.context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

    /** A device with four cores or more, which can take larger images. */
    fun isFastDevice() = Runtime.getRuntime().availableProcessors() >= 4

    fun isHeadsetPlugged() = hasOutput(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET)

    fun isBluetoothHeadsetConnected() = hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)

    private fun hasOutput(vararg types: Int) = (AppContextHolder.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        .getDevices(AudioManager.GET_DEVICES_OUTPUTS).any { it.type in types }
}
