package com.vk.qrcode

/**
 * Calls load on the text action, then finishes the parser action and records a copy.
 */
internal class TextCopyAction(
    private val action: QRTypesText,
    private val parser: QRParser
) : () -> Unit {

    override fun invoke() {
        action.load()
        QRViewUtils.onActionDone(parser)
        QRStatsTracker.track(QRStatsTracker.Action.COPY_TEXT)
    }
}
