package com.vk.reef.dto

/** The device and the app that runs on it. */
data class DeviceState(
    val deviceId: String,
    val osName: String,
    val osVersion: String,
    val model: String,
    val brand: String,
    val type: Type,
    val appId: String,
    val appVersion: String,
    val buildType: ReefBuildType
) : ReefState(null) {
    enum class Type { UNKNOWN, PHONE, TABLET }
}
