package com.vk.notifications.settings

import android.content.DialogInterface

/**
 * Cancel button handler that only closes the dialog.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
