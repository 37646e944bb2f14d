/*
 * Predicate on VoipEvent that is true only for ConnectionLost; the companion instance serves as a
 * shared (VoipEvent) -> Boolean filter.
 */
package com.vk.voip

import com.vk.voip.VoipStatManager.VoipEvent

internal class VoipStatFilterConnectionLost : Function1<VoipEvent, Boolean> {
    fun isConnectionLost(event: VoipEvent) = event == VoipEvent.ConnectionLost

    override fun invoke(event: VoipEvent): Boolean = isConnectionLost(event)

    companion object {
        val instance = VoipStatFilterConnectionLost()
    }
}
