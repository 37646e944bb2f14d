package com.vk.core.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.provider.Settings
import android.view.OrientationEventListener

/**
 * Tells its callbacks the way the device is held, in degrees, from the sensor; it can force the
 * activity's orientation (setOrientation, -1 lets the system choose again).
 */
class OrientationListener(private val activity: Activity) {
    interface Callback {
        fun onOrientationChanged(orientation: Int)
    }

    private val callbacks = ArrayList<Callback>()
    private val sensor = object : OrientationEventListener(activity) {
        override fun onOrientationChanged(degrees: Int) {
            if (degrees != ORIENTATION_UNKNOWN) callbacks.toList().forEach { it.onOrientationChanged(degrees) }
        }
    }

    fun setListener(callback: Callback) {
        callbacks += callback
    }

    fun removeListener(callback: Callback) {
        callbacks -= callback
    }

    fun enable() {
        if (sensor.canDetectOrientation()) sensor.enable()
    }

    fun disable() = sensor.disable()

    /** The user turned auto-rotation off. */
    fun isOrientationLocked() = Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0

    fun setOrientation(orientation: Int) {
        activity.requestedOrientation = if (orientation == -1) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else orientation
    }
}
