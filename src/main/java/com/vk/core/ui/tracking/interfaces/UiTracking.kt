package com.vk.core.ui.tracking.interfaces

import com.vk.core.ui.tracking.UiTrackingScreen

/** A screen whose state the statistics take down with the screen when it is tracked. */
interface UiTracking {
    val isTrackable: Boolean

    fun applyScreenItem(screen: UiTrackingScreen)
}
