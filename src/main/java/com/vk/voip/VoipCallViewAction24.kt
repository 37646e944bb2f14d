package com.vk.voip

/**
 * Stateless singleton callback that ends the call.
 */
internal object VoipCallViewAction24 : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.endCall()
    }
}
