/*
 * Predicate on VoipEvent that is true only for ConnectionEstablished; its shared instance fits
 * anywhere a (VoipEvent) -> Boolean is expected.
 */
package com.vk.voip

import com.vk.voip.VoipStatManager.VoipEvent

internal class VoipStatFilterConnectionEstablished : Function1<VoipEvent, Boolean> {
    fun isConnectionEstablished(event: VoipEvent) = event == VoipEvent.ConnectionEstablished

    override fun invoke(event: VoipEvent): Boolean = isConnectionEstablished(event)

    companion object {
        val instance = VoipStatFilterConnectionEstablished()
    }
}
