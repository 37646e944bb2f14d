package com.vk.voip

import android.view.View

/**
 * Shared click listener; ignores the clicked view and only calls VoipViewModel.cancelCall.
 */
internal object RetryClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        VoipViewModel.cancelCall()
    }
}
