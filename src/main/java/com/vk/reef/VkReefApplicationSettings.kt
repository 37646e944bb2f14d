/*
 * Supplies fixed app settings to Reef. Device id and device state are read from core utilities on
 * every access, and build type is recomputed from build flags each time.
 */
package com.vk.reef

import app.core.util.build.BuildInfo

import com.vk.core.util.DeviceIdProvider
import com.vk.core.util.DeviceState
import com.vk.reef.dto.ReefBuildType
import com.vk.reef.utils.ReefApplicationSettings

class VkReefApplicationSettings : ReefApplicationSettings {

    override val appId: String
        get() = 4838.toString()

    override val deviceId: String
        get() = DeviceIdProvider.getDeviceId()

    override val deviceState: Int
        get() = DeviceState.currentState()

    override val versionName: String
        get() = "5.56.1"

    /**
     * Flags are checked in order and the first true one wins; development builds also map to
     * DEBUG, and if no flag is set the result is UNKNOWN.
     */
    override val buildType: ReefBuildType
        get() = when {
            BuildInfo.isBeta() -> ReefBuildType.BETA
            BuildInfo.isRelease() -> ReefBuildType.RELEASE
            BuildInfo.isDebug() -> ReefBuildType.DEBUG
            BuildInfo.isDevelopment() -> ReefBuildType.DEBUG
            else -> ReefBuildType.UNKNOWN
        }

}
