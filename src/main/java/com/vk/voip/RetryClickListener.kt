package com.vk.voip

import android.view.View

/**
 * Shared click listener; ignores the clicked view and only ends the call.
 */
internal object RetryClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        VoipViewModel.endCall()
    }
}
