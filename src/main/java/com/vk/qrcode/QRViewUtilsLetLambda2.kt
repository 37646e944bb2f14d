/*
 * Wraps photoViewClickListener as a separate function object and runs it each time it is invoked.
 */
package com.vk.qrcode

import com.vk.core.dialogs.bottomsheet.ModalBottomSheet

internal class QRViewUtilsLetLambda2(
    private val sheet: ModalBottomSheet.Builder,
    private val photoViewClickListener: () -> Unit
) : () -> Unit {
    override fun invoke() {
        photoViewClickListener()
    }
}
