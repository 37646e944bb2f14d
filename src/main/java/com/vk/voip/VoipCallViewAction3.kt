package com.vk.voip

/**
 * Forwards the permission result to the view model, passing true explicitly instead of the
 * default.
 */
internal object VoipCallViewAction3 : Function0<Unit> {
    override fun invoke() {
        VoipViewModel.onRecordAudioPermissionGot(true)
    }
}
