/*
 * A Runnable that shows a three-second confirmation snackbar on whatever activity is current when
 * it runs, and does nothing if there is none. It is stateless, so one shared instance is reused
 * for posting.
 */
package com.vk.promo.music

import com.vk.common.AppStateTracker
import com.vk.core.dialogs.snackbar.VkSnackbar
import com.dalsaza.lite.R

internal class ShowSnackbarTask : Runnable {

    override fun run() {
        val topActivity = AppStateTracker.instance.currentActivity()

        if (topActivity != null) {
            val builder = VkSnackbar.SnackbarBuilder(topActivity)
            builder.setDuration(3000L)
            builder.setMessage(R.string.audio_promo_offer_snackbar_title)
            builder.setIcon(R.drawable.ic_check_24)
            builder.show()
        }
    }

    companion object {

        val instance = ShowSnackbarTask()
    }
}
