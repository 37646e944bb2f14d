/*
 * Sends one sticker_id and reads the response object into a StickerStockItem.
 */
package com.vk.api.store

import com.vk.api.base.ApiRequest
import com.vk.dto.stickers.StickerStockItem
import org.json.JSONObject

/** store.getStockItemByStickerId: the pack a sticker belongs to. */
class StoreGetStickerStockItemByStickerId(stickerId: Int) : ApiRequest<StickerStockItem>("store.getStockItemByStickerId") {
    init {
        addParam("sticker_id", stickerId)
    }

    /**
     * Throws JSONException when response is absent or not an object.
     */
    override fun parse(json: JSONObject) = StickerStockItem(json.getJSONObject("response"))
}
