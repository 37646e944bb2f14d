/*
 * Click action that opens the action's link through LinkProcessor and then records the OPEN_APP
 * statistic.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.common.links.LinkProcessor

internal class OpenAppAction(
    private val context: Activity,
    private val action: LinkQrAction
) : Function0<Unit> {

    override fun invoke() {
        LinkProcessor.open(context, action.link)
        QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_APP)
    }
}
