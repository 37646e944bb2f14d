package com.vk.core.fragments

import com.vk.core.fragments.manager.support.ParentSupportFragmentManager
import com.vk.core.ui.tracking.UiTrackingScreen

/** The base of the app's screens: a back press that a screen can lock, the screen's name for tracking. */
open class BaseFragment : FragmentImpl() {
    /** Back does nothing while this holds; the hosting activity asks. */
    open fun isBackLocked() = false

    /** Names the screen in the tracking it is given. */
    open fun trackScreen(screenTracking: UiTrackingScreen) {}

    /** The screen's own fragments. */
    fun getInnerFragmentManager() = ParentSupportFragmentManager(childFragmentManager)
}
