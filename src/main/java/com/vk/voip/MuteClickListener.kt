package com.vk.voip

import android.view.View

/**
 * Shared click listener; ignores the view and forwards to VoipViewModel.toggleMic.
 */
internal object MuteClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        VoipViewModel.toggleMic()
    }
}
