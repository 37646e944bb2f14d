package com.vk.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the app's activities: the app opens when the first one starts and closes when the last
 * one stops; the current activity is the one last resumed.
 */
class AppStateTracker : Application.ActivityLifecycleCallbacks {
    interface AppStateListener {
        fun onAppOpened(time: Long)
        fun onAppClosed(time: Long)
    }

    interface SectionListener {
        fun onOpen()
        fun onClose()
    }

    private val listeners = CopyOnWriteArrayList<AppStateListener>()
    private var started = 0
    private var current: WeakReference<Activity>? = null

    fun addListener(listener: AppStateListener) {
        listeners.add(listener)
    }

    fun currentActivity(): Activity? = current?.get()

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) listeners.forEach { it.onAppOpened(System.currentTimeMillis()) }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) listeners.forEach { it.onAppClosed(System.currentTimeMillis()) }
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (current?.get() === activity) current = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        /** The application's tracker, set at start. */
        lateinit var instance: AppStateTracker
    }
}
