package com.vk.voip

/**
 * Stateless singleton callback, same call as VoipCallViewAction2: cancels the call.
 */
internal object VoipCallViewAction5 : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.cancelCall()
    }
}
