package com.vk.reef.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Which of the permissions telemetry reads with the app holds. */
class ReefPermissionsUtil(private val context: Context) {
    private fun has(permission: String) = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun canReadLocation() = has(Manifest.permission.ACCESS_FINE_LOCATION) || has(Manifest.permission.ACCESS_COARSE_LOCATION)

    fun canReadCellInfo() = canReadLocation()

    fun canReadPhoneState() = has(Manifest.permission.READ_PHONE_STATE)

    fun canReadWifiState() = has(Manifest.permission.ACCESS_WIFI_STATE)

    /** Wi-Fi scans are seen with both the Wi-Fi state and the location. */
    fun isGranted() = canReadWifiState() && canReadLocation()
}
