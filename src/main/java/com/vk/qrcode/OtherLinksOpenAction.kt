/*
 * Opens the scanned link through its LinkQrAction, then records OPEN_LINK.
 */
package com.vk.qrcode

class OtherLinksOpenAction(private val action: LinkQrAction) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        action.open()
        QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_LINK)
    }
}
