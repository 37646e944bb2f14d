package com.vk.im.engine.utils

import android.net.Uri
import com.dalsaza.lite.upload.tasks.MessagesPhotoUploadTask
import com.dalsaza.lite.upload.tasks.VideoUploadTask
import com.vk.api.video.VideoSave
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.camera.StoryParams
import java.io.File

/**
 * Stand-in for the messenger module (not in this program): attachments made of the camera's media.
 * A photo (and a story, whose file is a photo here) goes up as a message's photo, a video as a
 * message's video.
 */
object ImAttachUtils {
    fun fromStoryParams(params: StoryParams): Attach = fromPhotoParams(params.file)

    fun fromPhotoParams(file: File) = object : Attach {
        override fun upload() = MessagesPhotoUploadTask(Uri.fromFile(file).toString()).upload().photo.let { "photo${it.ownerId}_${it.id}" }
    }

    fun fromVideoParams(file: File) = object : Attach {
        override fun upload() = VideoUploadTask(file.path, file.name, "", VideoSave.Target.MESSAGES, 0, true).upload().video.let { "video${it.ownerId}_${it.videoId}" }
    }
}
