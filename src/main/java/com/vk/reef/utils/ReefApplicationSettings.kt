package com.vk.reef.utils

import android.os.Build
import android.os.Process
import com.vk.reef.dto.ReefBuildType

/** What telemetry tells of the app; an app overrides what it knows. */
interface ReefApplicationSettings {
    val appId: String
        get() = ""

    val deviceId: String
        get() = ""

    /** The screen's size class (DeviceState.currentState). */
    val deviceState: Int
        get() = 0

    val versionName: String
        get() = ""

    val buildType: ReefBuildType
        get() = ReefBuildType.UNKNOWN

    fun sdkVersion(): Int = Build.VERSION.SDK_INT

    fun appUid(): Int = Process.myUid()
}
