package com.vk.im.ui.bridges

/** Stand-in for the messenger module's bridges (not in this program): the camera's. */
class ImBridges private constructor() {
    val cameraBridge = ImCameraBridge()

    companion object {
        @JvmStatic
        val instance = ImBridges()
    }
}
