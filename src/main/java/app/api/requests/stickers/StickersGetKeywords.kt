package app.api.requests.stickers

import com.vk.api.base.ApiRequest
import com.vk.dto.stickers.KeywordsDictionaryChunk
import org.json.JSONObject

/** store.getStickersKeywords: chunk [chunk] of the keywords dictionary of the version [filter] (the first chunk tells it). */
class StickersGetKeywords @JvmOverloads constructor(chunk: Int, filter: String? = null) : ApiRequest<KeywordsDictionaryChunk>("store.getStickersKeywords") {
    init {
        addParam("chunk", chunk)
        filter?.let { addParam("chunks_hash", it) }
    }

    override fun parse(json: JSONObject) = KeywordsDictionaryChunk(json.getJSONObject("response"))
}
