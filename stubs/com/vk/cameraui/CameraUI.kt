package com.vk.cameraui

import android.app.Activity
import android.content.Intent
import com.google.zxing.client.result.ParsedResult
import com.vk.cameraui.builder.CameraParams

/**
 * Stand-in for the camera module's entry (the camera module is not in this project): the states
 * CameraBuilder opens in, and the camera's view (BaseCameraUIView) with its presenter and listener.
 */
object CameraUI {
    enum class States { STORY, LIVE }

    fun defaultStates() = States.values().toList()

    /** The camera screen hears the camera's result and its close. */
    interface Listener {
        fun onCameraResult(resultCode: Int, data: Intent?)

        fun onCameraClose(withResult: Boolean)
    }

    interface View {
        /** Hands a result (a read code) to the screen. */
        fun deliverResult(finish: Boolean, resultCode: Int, data: Intent?)
    }

    /** The camera's session: started while it takes a frame. */
    enum class State {
        IDLE, STARTED;

        fun isStarted() = this == STARTED
    }

    /** The session's state; the stand-in has one way to take a frame, so a mode changes nothing. */
    class Presenter {
        var state = State.IDLE

        fun setTakePhotoMode(mode: States?) {
        }

        fun setModes(mode: States?, subMode: States?) {
        }
    }

    @JvmStatic
    fun createView(activity: Activity, params: CameraParams, z: Boolean, z2: Boolean, listener: Listener, qrListener: ((ParsedResult) -> Unit)?): BaseCameraUIView =
        BaseCameraUIView(activity, listener, qrListener)

    /** The states of the live broadcast's camera. */
    @JvmStatic
    fun getLiveStates() = listOf(States.LIVE)
}
