/*
 * Stateless callback that cancels the audio message currently being recorded.
 */
package com.vk.voip

internal object CancelAudioMessageAction : Function0<Unit> {
    override fun invoke() {
        AudioMessageRecordingViewModel.cancelRecording()
    }
}
