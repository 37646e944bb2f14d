/*
 * Opens the scanned link through LinkProcessor, then records OPEN_MONEY_TRANSFER through
 * QRStatsTracker.instance.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.common.links.LinkProcessor

class MoneyTransferContinueAction(private val context: Activity, private val action: LinkQRAction) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        LinkProcessor.open(context, action.link)
        QRStatsTracker.instance.trackAction(QRStatsTracker.Action.OPEN_MONEY_TRANSFER)
    }
}
