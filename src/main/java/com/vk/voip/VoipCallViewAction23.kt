/*
 * Stateless singleton callback that ends the call through VoipViewModel.endCall.
 */
package com.vk.voip

internal object VoipCallViewAction23 : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.endCall()
    }
}
