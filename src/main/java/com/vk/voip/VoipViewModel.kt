package com.vk.voip

import com.dalsaza.lite.R
import com.vk.core.util.ToastUtils
import com.vk.dto.user.UserProfile

/**
 * The call's state, in its shortest form until the calls' area is in: the peer and kind of the
 * call the user started, told with a toast; the call engine (VoipWrapper) joins here with that area.
 */
object VoipViewModel {
    private var peer: UserProfile? = null
    var isVideoCall = false
        private set

    fun getPeerProfile() = peer

    /** Starts a call to the profile (with video or not); ref tells where from, onStarted runs once it is placed. */
    @JvmStatic
    @JvmOverloads
    fun startCall(profile: UserProfile, ref: String, video: Boolean, onStarted: Runnable? = null) {
        peer = profile
        isVideoCall = video
        ToastUtils.show(if (video) R.string.voip_call_video else R.string.voip_call)
        onStarted?.run()
    }
}
