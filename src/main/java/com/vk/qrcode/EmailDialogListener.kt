/*
 * Dialog listener that sends the scanned email through sendEmail, records SEND_EMAIL and finishes
 * the QR action, whichever button was pressed.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.common.links.sendEmail
import com.vk.core.dialogs.bottomsheet.ModalDialogInterface
import com.vk.qrcode.QRTypes.EmailQrAction

internal class EmailDialogListener(
    private val action: EmailQrAction,
    private val activity: Activity,
    private val parser: QRParser
) : ModalDialogInterface.OnClickListener {

    override fun onClick(which: Int) {
        val text = action.payload()
        // A null address becomes an empty string; subject and body pass through unchanged.
        sendEmail(
            activity,
            text.address() ?: "",
            text.subject(),
            text.body()
        )
        QRStatsTracker.trackAction(QRStatsTracker.Action.SEND_EMAIL)
        QRViewUtils.onActionDone(parser)
    }
}
