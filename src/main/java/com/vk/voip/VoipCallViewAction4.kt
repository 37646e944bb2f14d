package com.vk.voip

/**
 * Stateless singleton callback, same call as VoipCallViewAction1 with default arguments.
 */
internal object VoipCallViewAction4 : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.onRecordAudioPermissionGot()
    }
}
