/*
 * Runnable that closes the given progress dialog, then shows a toast asking the user to try
 * sending again.
 */
package com.vk.wall.replybar

import vk.core.ui.dialogs.VKProgressDialog

import com.vk.core.util.ToastUtils
import com.dalsaza.lite.R
import com.dalsaza.lite.ViewUtils

internal class DialogDismissRunnable(private val dialog: VKProgressDialog) : Runnable {

    override fun run() {
        ViewUtils.dismissDialog(dialog)
        ToastUtils.showToast(R.string.sending_error_try_again)
    }

}
