/*
 * Runs the supplied lambda, then records OPEN_LINK, going through QRStatsTracker.instance.
 */
package com.vk.qrcode

class GroupOpenLinkSecondaryAction(private val openGroup: () -> Unit) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        openGroup.invoke()

        QRStatsTracker.instance.trackAction(QRStatsTracker.Action.OPEN_LINK)
    }
}
