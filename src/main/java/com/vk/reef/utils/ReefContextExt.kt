/*
 * Each helper looks up one system service and casts it with as?, so an absent or mismatched
 * service gives null instead of an exception.
 */
package com.vk.reef.utils

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/** The system services telemetry reads, null where the device has none. */
fun Context.wifiManager() = applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager

/**
 * Looked up on the given context, unlike wifiManager, which goes through the application context.
 */
fun Context.locationManager() = getSystemService(Context.LOCATION_SERVICE) as? LocationManager

fun Context.connectivityManager() = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

fun Context.telephonyManager() = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

fun Context.networkService() = getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager
