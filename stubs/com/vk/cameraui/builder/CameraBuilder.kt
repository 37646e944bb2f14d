package com.vk.cameraui.builder

import android.content.Context
import android.content.Intent
import android.provider.MediaStore

/**
 * Stand-in for the story camera (the camera module is not in this project): open() hands the
 * capture to the device's camera app.
 */
class CameraBuilder(private val ref: String, private val entryPoint: String) {
    fun prepare() = this

    fun open(context: Context) {
        context.startActivity(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("ref", ref).putExtra("entry_point", entryPoint)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
