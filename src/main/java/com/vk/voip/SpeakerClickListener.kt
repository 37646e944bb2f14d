package com.vk.voip

import android.view.View

/**
 * Shared click listener; ignores the view and forwards to VoipViewModel.toggleLoudspeaker.
 */
internal object SpeakerClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        VoipViewModel.toggleLoudspeaker()
    }
}
