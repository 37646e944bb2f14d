package com.vk.voip

/**
 * Stateless singleton callback that disconnects the call, passing zero as argument.
 */
internal object VoipCallViewAction24 : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.disconnectCall(0L)
    }
}
