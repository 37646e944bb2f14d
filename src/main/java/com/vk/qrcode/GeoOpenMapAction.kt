/*
 * Delegates opening the map to the GeoQRAction, then records OPEN_MAP after that call returns.
 */
package com.vk.qrcode

import android.app.Activity

class GeoOpenMapAction(private val action: GeoQRAction, private val context: Activity) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        action.open(context)
        QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_MAP)
    }
}
