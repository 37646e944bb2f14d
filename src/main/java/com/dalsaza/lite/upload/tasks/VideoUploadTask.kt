/*
 * Uploads a local video in two steps and returns it as an attachment. It first calls VideoSave,
 * whose answer carries both the upload address and the new video's ids. It then posts the file to
 * that address as a multipart form. Finally it builds a VideoFile from the VideoSave answer; the
 * upload server's reply is only checked for an error.
 */
package com.dalsaza.lite.upload.tasks

import com.dalsaza.lite.attachments.VideoAttachment
import com.dalsaza.lite.upload.UploadTask
import com.vk.api.video.VideoSave
import com.vk.core.network.Network
import com.vk.dto.common.VideoFile
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File
import java.io.IOException

/** Uploads a video file: video.save gives the address, the file goes there, the saved video comes back. */
class VideoUploadTask(
    private val filePath: String,
    private val title: String,
    private val description: String,
    private val target: VideoSave.Target,
    private val ownerId: Int,
    private val isPrivate: Boolean,
) : UploadTask<VideoAttachment>() {
    override fun upload(): VideoAttachment {
        val file = File(filePath)
        // The file is checked before VideoSave runs, so a missing path never creates a video entry
        // on the server.
        if (!file.isFile) throw IOException("No file $filePath")
        val saved = VideoSave(title, description, target, ownerId, isPrivate).execute()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("video_file", file.name, RequestBody.create(MediaType.parse("video/*"), file))
            .build()
        // The response is closed by use once its body is read; body() is asserted non-null.
        val answer = Network.getClient(Network.ClientType.CLIENT_DEFAULT).newCall(Request.Builder().url(saved.uploadUrl).post(body).build())
            .execute().use { JSONObject(it.body()!!.string()) }
        if (answer.has("error")) throw IOException(answer.optString("error"))
        // Inside apply, videoId, ownerId and accessKey resolve to the VideoFile's own properties,
        // so the task's ownerId is not used here.
        return VideoAttachment(VideoFile().apply {
            videoId = saved.videoId
            ownerId = saved.ownerId
            accessKey = saved.accessKey
            // The qualified this is needed because a bare title would be the VideoFile's own
            // property.
            title = this@VideoUploadTask.title
        })
    }
}
