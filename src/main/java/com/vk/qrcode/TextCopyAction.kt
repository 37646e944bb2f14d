/*
 * Runs the text action's load, marks the parser's action done, then logs COPY_TEXT.
 */
package com.vk.qrcode

internal class TextCopyAction(
    private val action: TextQrAction,
    private val parser: QRParser
) : () -> Unit {

    override fun invoke() {
        action.load<Any>()
        QRViewUtils.onActionDone(parser)
        QRStatsTracker.trackAction(QRStatsTracker.Action.COPY_TEXT)
    }
}
