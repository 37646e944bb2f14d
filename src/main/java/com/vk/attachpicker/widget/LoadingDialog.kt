package com.vk.attachpicker.widget

import android.app.Dialog
import android.content.Context
import androidx.annotation.StringRes
import vk.core.ui.dialogs.VKProgressDialog

/** The media editors' "loading" dialog. */
object LoadingDialog {
    @JvmStatic
    fun createDialog(context: Context, @StringRes message: Int): Dialog = VKProgressDialog(context).apply {
        setMessage(context.getString(message))
        setCancelable(false)
    }

    /** Dismisses a dialog that may be gone with its window, or be null. */
    @JvmStatic
    fun dismissSafely(dialog: Dialog?) {
        if (dialog == null || !dialog.isShowing) return
        try {
            dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            // The window went before the dialog.
        }
    }
}
