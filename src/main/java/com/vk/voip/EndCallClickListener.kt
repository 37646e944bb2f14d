package com.vk.voip

import android.view.View

/**
 * Shared click listener; ignores the view and cancels the call passing zero.
 */
internal object EndCallClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        VoipViewModel.cancelCall(0L)
    }
}
