/*
 * Dials the scanned tel URI through callPhone, records a CALL stat, then reports the action done
 * for this parser.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.common.links.callPhone

internal class TelCallAction(
    private val context: Activity,
    private val action: QRTypesTel,
    private val parser: QRParser
) : () -> Unit {

    override fun invoke() {
        callPhone(context, action.telParsedResult.telURI)
        QRStatsTracker.trackAction(QRStatsTracker.Action.CALL)
        QRViewUtils.onActionDone(parser)
    }
}
