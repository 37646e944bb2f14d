package com.vk.voip

/**
 * Stateless singleton callback that cancels the call through VoipViewModel.cancelCall.
 */
internal object VoipCallViewAction2 : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.cancelCall()
    }
}
