/*
 * Bottom-sheet show callback that shrinks the space under the sheet's text view to the small QR
 * margin.
 */
package com.vk.qrcode

import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.extensions.updateMarginBottom

internal object ForOtherLinksOnShowListener : (ModalBottomSheet) -> Unit {

    override fun invoke(modalBottomSheet: ModalBottomSheet) {
        modalBottomSheet.getTextView().updateMarginBottom(QRViewUtils.smallMargin())
    }
}
