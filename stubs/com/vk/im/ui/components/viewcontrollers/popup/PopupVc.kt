package com.vk.im.ui.components.viewcontrollers.popup

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/** Stand-in for the messenger module's popups (not in this program): a confirmation dialog, gone with the controller. */
class PopupVc(private val context: Context) {
    private var shown: AlertDialog? = null

    val common = Common()

    inner class Common {
        fun showConfirmation(
            @StringRes title: Int, message: String, @StringRes positiveButtonRes: Int, @StringRes negativeButtonRes: Int,
            isCancelable: Boolean, onPositiveClick: () -> Unit, onNegativeClick: () -> Unit
        ) {
            shown?.dismiss()
            shown = AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(isCancelable)
                .setPositiveButton(positiveButtonRes) { _, _ -> onPositiveClick() }
                .setNegativeButton(negativeButtonRes) { _, _ -> onNegativeClick() }
                .show()
        }
    }

    fun destroy() {
        shown?.dismiss()
        shown = null
    }
}
