/*
 * A single shared instance that sets peek height -2 on the shared QR sheet, returning null when no
 * sheet is set.
 */
package com.vk.qrcode

class OtherLinksDismissSheetAction private constructor() : Function1<Int, Unit?> {
    companion object {
        val sharedInstance = OtherLinksDismissSheetAction()
    }

    override fun invoke(delay: Int): Unit? = QRViewUtils.sheet?.setPeekHeight(-2)
}
