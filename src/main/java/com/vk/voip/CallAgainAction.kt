/*
 * Calls the current peer again without video; throws when no peer profile exists.
 */
package com.vk.voip

internal object CallAgainAction : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.startCall(
            VoipViewModel.getPeerProfile()!!,
            "from_busy_state",
            false
        )
    }
}
