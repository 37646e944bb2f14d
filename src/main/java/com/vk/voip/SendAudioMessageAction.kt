/*
 * Stateless callback forwarding a send request to
 * AudioMessageRecordingViewModel.onSendAudioMessage.
 */
package com.vk.voip

internal object SendAudioMessageAction : Function0<Unit> {
    override fun invoke() {
        AudioMessageRecordingViewModel.onSendAudioMessage()
    }
}
