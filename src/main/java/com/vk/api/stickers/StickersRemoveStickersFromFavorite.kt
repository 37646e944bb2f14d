/*
 * Sends one sticker id as sticker_ids to store.removeStickersFromFavorite.
 */
package com.vk.api.stickers

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** store.removeStickersFromFavorite. */
class StickersRemoveStickersFromFavorite(stickerId: Int) : ApiRequest<Boolean>("store.removeStickersFromFavorite") {
    init {
        addParam("sticker_ids", stickerId)
    }

    /**
     * Only a numeric response of 1 gives true; a missing response gives false.
     */
    override fun parse(json: JSONObject) = json.optInt("response") == 1
}
