package com.vk.voip

/**
 * Stateless singleton callback that ends the call through VoipViewModel.endCall.
 */
internal object EndCallAction : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.endCall()
    }
}
