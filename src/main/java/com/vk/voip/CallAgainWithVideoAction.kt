/*
 * Calls the current peer again with video; throws when no peer profile exists.
 */
package com.vk.voip

internal object CallAgainWithVideoAction : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.startCall(
            VoipViewModel.getPeerProfile()!!,
            "from_busy_state",
            true
        )
    }
}
