/*
 * Dialog listener that sends the scanned SMS text to its phone number via sendSms, records
 * SEND_SMS and finishes the QR action, whichever button was pressed.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.common.links.sendSms
import com.vk.core.dialogs.bottomsheet.ModalDialogInterface
import com.vk.qrcode.QRTypes.SmsQrAction

internal class SmsDialogListener(
    private val action: SmsQrAction,
    private val activity: Activity,
    private val parser: QRParser
) : ModalDialogInterface.OnClickListener {

    override fun onClick(which: Int) {
        val text = action.payload()
        sendSms(activity, text.phone(), text.text())
        QRStatsTracker.trackAction(QRStatsTracker.Action.SEND_SMS)
        QRViewUtils.onActionDone(parser)
    }
}
