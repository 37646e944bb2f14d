package com.vk.cameraui

/** Stand-in for the camera module's modes (the camera module is not in this project): the states CameraBuilder opens in. */
object CameraUI {
    enum class States { STORY, LIVE }

    /** The states of the live broadcast's camera. */
    @JvmStatic
    fun getLiveStates() = listOf(States.LIVE)
}
