package com.vk.core.widget

import android.app.Activity
import android.content.res.Configuration
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** A fragment without a view in an activity that hands the activity's lifecycle to its listeners. */
class LifecycleHandler : Fragment() {
    private val listeners = ArrayList<LifecycleListener>()

    fun addListener(listener: LifecycleListener) {
        listeners += listener
    }

    fun removeListener(listener: LifecycleListener) {
        listeners -= listener
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        listeners.toList().forEach { it.onConfigurationChanged(newConfig) }
    }

    companion object {
        private const val TAG = "LifecycleHandler"

        /** The activity's handler, added on first use. */
        fun install(activity: Activity): LifecycleHandler {
            val fragments = (activity as FragmentActivity).supportFragmentManager
            return fragments.findFragmentByTag(TAG) as? LifecycleHandler
                ?: LifecycleHandler().also { fragments.beginTransaction().add(it, TAG).commitNow() }
        }
    }
}
