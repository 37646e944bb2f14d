/*
 * Opens the system contact-insert screen for a raw contact with the scanned number prefilled as
 * the phone extra. It then logs ADD_TO_CONTACTS and reports the action done for this parser.
 */
package com.vk.qrcode

import android.app.Activity
import android.content.Intent

internal class TelAddToPhoneAction(
    private val action: QRTypesTel,
    private val context: Activity,
    private val parser: QRParser
) : () -> Unit {

    override fun invoke() {
        val intent = Intent("android.intent.action.INSERT")
        intent.type = "vnd.android.cursor.dir/raw_contact"
        intent.putExtra("phone", action.telParsedResult.number)
        context.startActivity(intent)
        QRStatsTracker.trackAction(QRStatsTracker.Action.ADD_TO_CONTACTS)
        QRViewUtils.onActionDone(parser)
    }
}
