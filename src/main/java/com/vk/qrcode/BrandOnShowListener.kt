/*
 * A single shared instance that sets the given sheet content view's bottom padding to
 * QRViewUtils.bottomPadding, so one object serves every sheet.
 */
package com.vk.qrcode

import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.extensions.updatePadding

class BrandOnShowListener private constructor() : Function1<ModalBottomSheet, Unit> {
    companion object {
        val sharedInstance = BrandOnShowListener()
    }

    override fun invoke(sheet: ModalBottomSheet) {
        applyInsetsToSheet(sheet)
    }

    private fun applyInsetsToSheet(sheet: ModalBottomSheet) = sheet.getContentView().updatePadding(bottom = QRViewUtils.bottomPadding)
}
