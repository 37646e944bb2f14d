package com.dalsaza.lite.upload.tasks

import android.net.Uri
import com.dalsaza.lite.attachments.PhotoAttachment
import com.dalsaza.lite.upload.UploadTask
import com.vk.dto.polls.PhotoPoll
import com.vk.api.base.ApiRequest
import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import com.vk.dto.photo.Photo
import com.vk.dto.stories.model.CommonUploadParams
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import org.json.JSONObject
import java.io.IOException

/**
 * Uploads a photo: asks the API for an upload address, sends the file there and has the API save
 * what the upload server answered as a photo.
 */
abstract class PhotoUploadTask<T>(protected val fileUri: String) : UploadTask<T>() {
    /** The request that gives the upload address (response.upload_url). */
    protected abstract fun serverRequest(): ApiRequest<JSONObject>

    /** The request that saves the uploaded file (server, photo, hash) as photos. */
    protected abstract fun saveRequest(server: String, photo: String, hash: String): ApiRequest<JSONObject>

    /** What the saving request answered, as the task's result. */
    protected abstract fun result(saved: JSONObject): T

    /** Hears the bytes sent of the file, and its size. */
    var onProgress: ((Int, Int) -> Unit)? = null

    protected fun photo(saved: JSONObject): Photo = Photo.JSON_PARSER.parse(saved.getJSONArray("response").getJSONObject(0))

    override fun upload(): T {
        val url = serverRequest().execute().getJSONObject("response").getString("upload_url")
        val bytes = AppContextHolder.context.contentResolver.openInputStream(Uri.parse(fileUri))?.use { it.readBytes() }
            ?: throw IOException("Can't read $fileUri")
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("photo", Uri.parse(fileUri).lastPathSegment ?: "photo.jpg", ProgressBody(bytes))
            .build()
        val uploaded = Network.getClient(Network.ClientType.CLIENT_DEFAULT).newCall(Request.Builder().url(url).post(body).build()).execute()
            .use { JSONObject(it.body()!!.string()) }
        val saved = saveRequest(uploaded.getString("server"), uploaded.getString("photo"), uploaded.getString("hash")).execute()
        return result(saved)
    }

    /** The file's bytes, sent in parts, each told to onProgress. */
    private inner class ProgressBody(private val bytes: ByteArray) : RequestBody() {
        override fun contentType() = MediaType.parse("image/*")

        override fun contentLength() = bytes.size.toLong()

        override fun writeTo(sink: BufferedSink) {
            for (at in bytes.indices step 8192) {
                sink.write(bytes, at, minOf(8192, bytes.size - at))
                onProgress?.invoke(minOf(at + 8192, bytes.size), bytes.size)
            }
        }
    }
}

/** Uploads a photo to attach to a message. */
class MessagesPhotoUploadTask(fileUri: String) : PhotoUploadTask<PhotoAttachment>(fileUri) {
    override fun serverRequest() = ApiRequest<JSONObject>("photos.getMessagesUploadServer")

    override fun saveRequest(server: String, photo: String, hash: String) = ApiRequest<JSONObject>("photos.saveMessagesPhoto")
        .addParam("server", server).addParam("photo", photo).addParam("hash", hash)

    override fun result(saved: JSONObject) = PhotoAttachment(photo(saved))
}

/** Uploads a photo to post on a wall, the user's or a community's. */
class WallPhotoUploadTask(fileUri: String, private val groupId: Int) : PhotoUploadTask<PhotoAttachment>(fileUri) {
    override fun serverRequest() = ApiRequest<JSONObject>("photos.getWallUploadServer").addParam("group_id", groupId)

    override fun saveRequest(server: String, photo: String, hash: String) = ApiRequest<JSONObject>("photos.saveWallPhoto")
        .addParam("group_id", groupId).addParam("server", server).addParam("photo", photo).addParam("hash", hash)

    override fun result(saved: JSONObject) = PhotoAttachment(photo(saved))
}

/** Uploads a photo to be a poll's background. */
class PollBackgroundUploadTask(fileUri: String, private val ownerId: Int) : PhotoUploadTask<PhotoPoll>(fileUri) {
    override fun serverRequest() = ApiRequest<JSONObject>("polls.getPhotoUploadServer").addParam("owner_id", ownerId)

    override fun saveRequest(server: String, photo: String, hash: String) = ApiRequest<JSONObject>("polls.savePhoto")
        .addParam("photo", photo).addParam("hash", hash)

    override fun result(saved: JSONObject) = PhotoPoll(saved.getJSONObject("response"))
}

/** Uploads a photo to be the owner's main photo, a user's avatar. */
class OwnerPhotoUploadTask(fileUri: String, private val ownerId: Int) : PhotoUploadTask<Photo>(fileUri) {
    override fun serverRequest() = ApiRequest<JSONObject>("photos.getOwnerPhotoUploadServer").addParam("owner_id", ownerId)

    override fun saveRequest(server: String, photo: String, hash: String) = ApiRequest<JSONObject>("photos.saveOwnerPhoto")
        .addParam("server", server).addParam("photo", photo).addParam("hash", hash)

    override fun result(saved: JSONObject) = photo(saved)
}

/**
 * Uploads a photo as a story of the owner (0: the user, else a community's negative id), published
 * to the owner's stories or not, and sent to the chats named.
 */
class StoryUploadTask(fileUri: String, private val params: CommonUploadParams) : PhotoUploadTask<JSONObject>(fileUri) {
    override fun serverRequest() = ApiRequest<JSONObject>("stories.getPhotoUploadServer").addParam("add_to_news", params.isPublishToMyStory)
        .addParam("user_ids", params.dialogIds.joinToString(",")).addParam("group_id", if (params.ownerId < 0) (-params.ownerId).toString() else null)

    override fun saveRequest(server: String, photo: String, hash: String) = ApiRequest<JSONObject>("stories.save").addParam("upload_results", photo)

    override fun result(saved: JSONObject) = saved
}
