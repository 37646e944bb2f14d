package com.vk.core.fragments

import android.content.Intent
import com.vk.core.fragments.manager.support.ParentSupportFragmentManager
import com.vk.core.ui.tracking.UiTrackingScreen

/** The base of the app's screens: a result for the opener, a back press that a screen can lock, the screen's name for tracking. */
open class BaseFragment1 : FragmentImpl() {
    fun setResult(resultCode: Int, data: Intent? = null) {
        activity?.setResult(resultCode, data)
    }

    /** Back does nothing while this holds; the hosting activity asks. */
    open fun isBackLocked() = false

    fun finishWithResult(resultCode: Int, data: Intent? = null) {
        setResult(resultCode, data)
        finish()
    }

    /** Names the screen in the tracking it is given. */
    open fun trackScreen(screenTracking: UiTrackingScreen) {}

    /** The screen's own fragments. */
    fun getInnerFragmentManager() = ParentSupportFragmentManager(childFragmentManager)
}
