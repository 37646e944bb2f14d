package vk.api.methods.stickers

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** store.getStickersAvailableForGift: the ids of the packs that may be given to the user. */
class StickersGetAvailableForGift(userId: Int) : ApiRequest<List<Int>>("store.getStickersAvailableForGift") {
    init {
        addParam("user_id", userId)
    }

    override fun parse(json: JSONObject): List<Int> {
        val ids = json.getJSONObject("response").getJSONArray("items")
        return (0 until ids.length()).map(ids::getInt)
    }
}
