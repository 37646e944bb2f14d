/*
 * Opens the given URL through LinkProcessor, marks the parser's action done, then logs
 * OPEN_LINK_FROM_TEXT.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.common.links.LinkProcessor

internal class TextProcessUrl(
    private val context: Activity,
    private val parser: QRParser
) : (String) -> Unit {

    override fun invoke(url: String) {
        LinkProcessor.open(context, url)
        QRViewUtils.onActionDone(parser)
        QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_LINK_FROM_TEXT)
    }
}
