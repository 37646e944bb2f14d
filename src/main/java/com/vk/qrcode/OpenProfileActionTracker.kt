/*
 * Runs the wrapped profile opener, then records an OPEN_LINK stat.
 */
package com.vk.qrcode

internal class OpenProfileActionTracker(private val openProfile: () -> Unit) : () -> Unit {

    override fun invoke() {
        openProfile.invoke()
        QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_LINK)
    }
}
