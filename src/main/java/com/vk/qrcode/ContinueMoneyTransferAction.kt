/*
 * Click action for continuing a money transfer: opens the action's link through LinkProcessor,
 * then records the OPEN_MONEY_TRANSFER statistic.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.common.links.LinkProcessor

internal class ContinueMoneyTransferAction(
    private val context: Activity,
    private val action: LinkQrAction
) : Function0<Unit> {

    override fun invoke() {
        LinkProcessor.open(context, action.link)
        QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_MONEY_TRANSFER)
    }
}
