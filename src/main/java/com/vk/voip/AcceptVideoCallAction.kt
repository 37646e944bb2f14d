package com.vk.voip

/**
 * Accepts the call with video once the microphone may be used, passing true explicitly instead of
 * the default.
 */
internal object AcceptVideoCallAction : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.acceptCall(true)
    }
}
