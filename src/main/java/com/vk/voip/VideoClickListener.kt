package com.vk.voip

import android.view.View

/**
 * Shared click listener; ignores the view and forwards to VoipViewModel.toggleCamera.
 */
internal object VideoClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        VoipViewModel.toggleCamera()
    }
}
