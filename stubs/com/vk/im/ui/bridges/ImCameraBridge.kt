package com.vk.im.ui.bridges

import android.content.Intent
import com.vk.cameraui.entities.CameraPhotoParameters
import com.vk.cameraui.entities.CameraVideoParameters
import com.vk.cameraui.entities.StoryMultiData
import com.vk.im.engine.models.camera.StoryParams
import java.io.File

/**
 * Stand-in for the messenger module's camera bridge (not in this program): the media that the
 * camera put in an intent (story, camera_photo, camera_video), as the messenger sends them.
 */
class ImCameraBridge {
    fun getStoryParams(intent: Intent): List<StoryParams>? =
        intent.getParcelableExtra<StoryMultiData>("story")?.stories?.map { StoryParams(it) }

    fun getPhotoParams(intent: Intent): File? = intent.getParcelableExtra<CameraPhotoParameters>("camera_photo")?.file

    fun getVideoParams(intent: Intent): File? = intent.getParcelableExtra<CameraVideoParameters>("camera_video")?.file
}
