package com.vk.reef.trackers

import com.vk.reef.ReefStateSource
import com.vk.reef.dto.PermissionsState
import com.vk.reef.dto.ReefSnapshot
import com.vk.reef.utils.ReefPermissionsUtil

/** Which of the location, phone and Wi-Fi permissions the app holds. */
internal class ReefPermissionTracker(private val permissionsUtil: ReefPermissionsUtil) : ReefStateSource {

    override fun onSnapshot(snapshot: ReefSnapshot) {
        snapshot.put(PermissionsState(permissionsUtil.canReadLocation(), permissionsUtil.canReadPhoneState(), permissionsUtil.canReadWifiState()))
    }
}
