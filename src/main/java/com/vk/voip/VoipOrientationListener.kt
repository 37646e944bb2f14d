/*
 * Rounds the sensor's degrees to the nearest quarter turn and calls the latest start's callback
 * only when that quarter changes; start replaces any earlier listener, stop resets the rotation to
 * 0.
 */
package com.vk.voip

import android.content.Context
import android.view.OrientationEventListener

/** Follows the device's rotation during a call (0, 90, 180 or -90 degrees) and tells it on each change. */
object VoipOrientationListener {
    private var listener: OrientationEventListener? = null
    private var rotation = 0

    fun start(context: Context, onChanged: (Int) -> Unit) {
        stop()
        listener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(degrees: Int) {
                if (degrees == ORIENTATION_UNKNOWN) return
                // Adding 45 rounds to the nearest quarter, and 3 maps to -90: for example, 300
                // gives 345 / 90 = 3, so -90, and 350 gives 395 / 90 % 4 = 0.
                val quarter = ((degrees + 45) / 90 % 4).let { if (it == 3) -90 else it * 90 }
                if (quarter != rotation) {
                    rotation = quarter
                    onChanged(quarter)
                }
            }
        }.apply { if (canDetectOrientation()) enable() }
    }

    fun stop() {
        listener?.disable()
        listener = null
        rotation = 0
    }

    fun currentRotation() = rotation
}
