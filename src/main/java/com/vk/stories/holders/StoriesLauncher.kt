package com.vk.stories.holders

import android.content.Context
import com.vk.cameraui.builder.CameraBuilder

/** Opens the story camera for a new story. */
object StoriesLauncher {
    @JvmStatic
    fun launch(context: Context, ref: String, entryPoint: String) = CameraBuilder(ref, entryPoint).open(context)
}
