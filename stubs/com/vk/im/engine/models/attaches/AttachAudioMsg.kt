package com.vk.im.engine.models.attaches

import com.vk.api.base.ApiRequest
import com.vk.core.network.Network
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File

/**
 * Stand-in for the messenger module (not in this program): a voice message, the recorded file and
 * its length in seconds. It goes up as an audio message document (docs.getMessagesUploadServer,
 * the upload, docs.save).
 */
class AttachAudioMsg(val file: File, val duration: Int) : Attach {
    override fun upload(): String {
        val url = ApiRequest<JSONObject>("docs.getMessagesUploadServer").addParam("type", "audio_message").execute()
            .getJSONObject("response").getString("upload_url")
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("audio/*"), file)).build()
        val uploaded = Network.getClient(Network.ClientType.CLIENT_DEFAULT).newCall(Request.Builder().url(url).post(body).build()).execute()
            .use { JSONObject(it.body()!!.string()) }
        val doc = ApiRequest<JSONObject>("docs.save").addParam("file", uploaded.getString("file")).execute()
            .getJSONObject("response").getJSONObject("audio_message")
        return "doc${doc.getInt("owner_id")}_${doc.getInt("id")}"
    }
}
