/*
 * Opens the scanned link, then records an OPEN_LINK event in QR stats.
 */
package com.vk.qrcode

internal class ShoppingOpenLinkAction(private val action: QRTypesLink) : () -> Unit {

    override fun invoke() {
        action.openLink()
        QRStatsTracker.track(QRStatsTracker.Action.OPEN_LINK)
    }
}
