package com.vk.voip

/**
 * Stateless singleton callback accepting the call (audio) once the microphone may be used.
 */
internal object AcceptCallAction : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.acceptCall()
    }
}
