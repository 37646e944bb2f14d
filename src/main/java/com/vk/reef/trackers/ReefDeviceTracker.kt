/*
 * Adds one DeviceState to every snapshot. It combines the app settings with the platform Build
 * strings, and derives the device type from the screen size class.
 */
package com.vk.reef.trackers

import android.content.res.Configuration
import android.os.Build
import com.vk.reef.ReefStateSource
import com.vk.reef.dto.DeviceState
import com.vk.reef.dto.ReefSnapshot
import com.vk.reef.utils.ReefApplicationSettings

/** The device and app of each snapshot, from the settings and Build. */
internal class ReefDeviceTracker(private val settings: ReefApplicationSettings) : ReefStateSource {

    override fun onSnapshot(snapshot: ReefSnapshot) {
        val type = when {
            // LARGE (3) and XLARGE (4) count as tablets.
            settings.deviceState >= Configuration.SCREENLAYOUT_SIZE_LARGE -> DeviceState.Type.TABLET
            // SMALL and NORMAL give PHONE; the settings default 0, which is UNDEFINED, gives
            // UNKNOWN.
            settings.deviceState > Configuration.SCREENLAYOUT_SIZE_UNDEFINED -> DeviceState.Type.PHONE
            else -> DeviceState.Type.UNKNOWN
        }
        // Null Build strings become empty, so the non-null fields always get a value.
        snapshot.put(DeviceState(settings.deviceId, "Android", Build.VERSION.RELEASE.orEmpty(), Build.MODEL.orEmpty(),
            Build.BRAND.orEmpty(), type, settings.appId, settings.versionName, settings.buildType))
    }
}
