package com.vk.voip

/**
 * Stateless singleton callback, same call as EndCallAction: cancels the call.
 */
internal object CancelCallAction : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.cancelCall()
    }
}
