/*
 * Rx error consumer that shows the illegal-state toast only for an IllegalStateException; other
 * errors and null are ignored without logging.
 */
package com.vk.qrcode

import com.vk.core.util.ToastUtils
import io.reactivex.functions.Consumer

internal class IllegalStateToastHandler : Consumer<Throwable> {

    companion object {
        @JvmField
        val ILLEGAL_STATE_HANDLER = IllegalStateToastHandler()
    }

    override fun accept(error: Throwable?) {
        error?.let {
            if (it is IllegalStateException) {
                ToastUtils.showToast(R.string.qr_error_illegal_state)
            }
        }
    }
}
