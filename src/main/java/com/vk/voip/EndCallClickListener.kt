package com.vk.voip

import android.view.View

/**
 * Shared click listener; ignores the view and ends the call.
 */
internal object EndCallClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        VoipViewModel.endCall()
    }
}
