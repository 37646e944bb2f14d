/*
 * Runs the given action whenever the dialog delivers its click.
 */
package com.vk.qrcode

import com.vk.core.dialogs.bottomsheet.ModalDialogInterface

class DialogPositiveListener internal constructor(private val action: () -> Unit) : ModalDialogInterface.OnClickListener {
    override fun onClick(dialogInterface: Int) {
        action()
    }
}
