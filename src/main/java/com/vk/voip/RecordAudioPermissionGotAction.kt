package com.vk.voip

/**
 * Stateless singleton callback telling the view model that the microphone may be used.
 */
internal object RecordAudioPermissionGotAction : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.onRecordAudioPermissionGot()
    }
}
