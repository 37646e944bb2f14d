package com.vk.profile.tracker

import com.dalsaza.lite.data.Analytics

/** The statistics of a community's map: whether the user let the app know their place. */
object ProfileLocationTracker {
    fun trackPermissionResult(granted: Boolean) = Analytics.event("community_map_permission").addParam("granted", granted).send()
}
