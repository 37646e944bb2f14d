package com.vk.voip

/**
 * Stateless singleton callback forwarding to VoipViewModel.onRecordAudioPermissionGot with its
 * default arguments.
 */
internal object VoipCallViewAction1 : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.onRecordAudioPermissionGot()
    }
}
