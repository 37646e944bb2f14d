package com.vk.core.ui.tracking

import androidx.fragment.app.FragmentActivity
import com.vk.common.AppStateTracker
import com.vk.core.fragments.BaseFragment
import com.vk.stat.scheme.SchemeStatEx

/** Where the user is: the statistics' name of the screen on top, the ref of what it opens. */
object UiTracker {
    fun ref(): String {
        val fragment = (AppStateTracker.instance.currentActivity() as? FragmentActivity)?.supportFragmentManager?.fragments?.lastOrNull()
        val screen = UiTrackingScreen().also { (fragment as? BaseFragment)?.trackScreen(it) }
        return SchemeStatEx.fromScreen(screen.eventScreen)
    }
}
