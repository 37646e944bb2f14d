package com.vk.voip

import b.h.v.RxBus
import com.dalsaza.lite.R
import com.vk.core.util.ToastUtils
import com.vk.dto.user.UserProfile

/**
 * The call's state, in its shortest form until the calls' area is in: the peer and kind of the
 * call the user started, told with a toast, and the state, told on the app's bus as it changes; the
 * call engine (VoipWrapper) joins here with that area.
 */
object VoipViewModel {
    enum class State { Idle, Calling }

    /** The call's state changed (to state). */
    class StateChangedEvent(val state: State)

    private var peer: UserProfile? = null
    var state = State.Idle
        private set
    var isVideoCall = false
        private set

    fun getPeerProfile() = peer

    @JvmStatic
    fun isIdle() = state == State.Idle

    private fun changeState(state: State) {
        this.state = state
        RxBus.getInstance().publish(StateChangedEvent(state))
    }

    /** Starts a call to the profile (with video or not); ref tells where from, onStarted runs once it is placed. */
    @JvmStatic
    @JvmOverloads
    fun startCall(profile: UserProfile, ref: String, video: Boolean, onStarted: Runnable? = null) {
        peer = profile
        isVideoCall = video
        changeState(State.Calling)
        ToastUtils.show(if (video) R.string.voip_call_video else R.string.voip_call)
        onStarted?.run()
    }
}
