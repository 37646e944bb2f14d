package com.vk.voip

/**
 * Stateless singleton callback that ends the call through VoipViewModel.endCall.
 */
internal object VoipCallViewAction2 : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.endCall()
    }
}
