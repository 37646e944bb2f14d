package com.vk.im.ui

import com.vk.im.engine.models.camera.CameraState

/** Stand-in for the messenger module's settings (not in this program): the chat camera's last mode, kept while the app runs. */
object ImUiPrefs {
    var cameraState = CameraState.PHOTO
}
