package com.vk.api.store

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** store.markAsViewed: whether the pack was new to the user until now. */
class StoreMarkStickerPackAsViewedById(packId: Int) : ApiRequest<Boolean>("store.markAsViewed") {
    init {
        addParam("type", "stickers")
        addParam("product_id", packId)
    }

    override fun parse(json: JSONObject) = json.optInt("response") == 1
}
