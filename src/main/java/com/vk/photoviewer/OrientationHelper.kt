package com.vk.photoviewer

import android.content.Context
import android.view.OrientationEventListener

/**
 * Reports the way the device is held, from its sensor, whenever it changes: 0 upright, 1 turned
 * to the right (reverse landscape), 2 upside down, 3 turned to the left (landscape).
 */
class OrientationHelper(context: Context, private val listener: OrientationListener) {
    interface OrientationListener {
        fun onOrientationChanged(orientation: Int)
    }

    private var current = -1

    private val sensor = object : OrientationEventListener(context) {
        override fun onOrientationChanged(degrees: Int) {
            if (degrees == ORIENTATION_UNKNOWN) return
            val orientation = ((degrees + 45) / 90) % 4
            if (orientation != current) {
                current = orientation
                listener.onOrientationChanged(orientation)
            }
        }
    }

    fun enable() {
        if (sensor.canDetectOrientation()) sensor.enable()
    }

    fun disable() {
        sensor.disable()
        current = -1
    }
}
