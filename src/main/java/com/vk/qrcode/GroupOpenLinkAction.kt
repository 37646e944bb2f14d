/*
 * Runs the supplied lambda first, then records OPEN_LINK through QRStatsTracker.
 */
package com.vk.qrcode

class GroupOpenLinkAction(private val openGroup: () -> Unit) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        openGroup.invoke()

        QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_LINK)
    }
}
