/*
 * Closes whichever dialog was clicked, regardless of the button; it holds no state, so one shared
 * instance serves every dialog.
 */
package com.vk.notifications.settings

import android.content.DialogInterface

internal class DismissClickListener private constructor() : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        dialogInterface?.dismiss()
    }

    companion object {
        @JvmField
        val instance = DismissClickListener()
    }
}
