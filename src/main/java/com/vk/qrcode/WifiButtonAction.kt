/*
 * Wi-Fi button action: loads the QR action, then records CONNECT_WI_FI.
 */
package com.vk.qrcode

internal class WifiButtonAction(private val action: QrAction) : Function0<Unit> {

    override fun invoke() {
        action.load<Any>()
        QRStatsTracker.trackAction(QRStatsTracker.Action.CONNECT_WI_FI)
    }
}
