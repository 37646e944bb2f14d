/*
 * Asks store.getStockItemById for the stickers product with this pack id and reads the response
 * object into a StickerStockItem.
 */
package com.vk.api.store

import com.vk.api.base.ApiRequest
import com.vk.dto.stickers.StickerStockItem
import org.json.JSONObject

/** store.getStockItemById: a sticker pack with its stickers. */
class StoreGetStickerStockItemById(packId: Int) : ApiRequest<StickerStockItem>("store.getStockItemById") {
    init {
        addParam("type", "stickers")
        addParam("product_id", packId)
    }

    /**
     * Throws JSONException when response is absent or not an object.
     */
    override fun parse(json: JSONObject) = StickerStockItem(json.getJSONObject("response"))
}
