package com.vk.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** The device's id: Android's id of this device, app signer and user. */
object DeviceIdProvider {
    @SuppressLint("HardwareIds")
    @JvmStatic
    @JvmOverloads
    fun getDeviceId(context: Context = AppContextHolder.context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
}
