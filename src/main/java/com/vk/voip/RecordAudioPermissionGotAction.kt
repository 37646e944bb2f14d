package com.vk.voip

/**
 * Stateless singleton callback, same call as AcceptCallAction with default arguments.
 */
internal object RecordAudioPermissionGotAction : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.onRecordAudioPermissionGot()
    }
}
