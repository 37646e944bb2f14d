package com.vk.cameraui.builder

import android.content.Context
import android.content.Intent
import android.provider.MediaStore

/**
 * Stand-in for the story camera (the camera module is not in this project): open() hands the
 * capture to a camera app of the device, which Android lets the user pick (or tells there is none).
 */
class CameraBuilder(ref: String, entryPoint: String) {
    /** Whether the camera is to read QR codes; the stand-in's capture is the same either way. */
    var qrMode = false
        private set

    fun enableQrMode() = apply { qrMode = true }

    fun prepare() = this

    fun open(context: Context) {
        context.startActivity(Intent.createChooser(Intent(MediaStore.ACTION_IMAGE_CAPTURE), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
