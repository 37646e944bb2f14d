package com.vk.api.stickers

import com.vk.api.base.ApiRequest
import com.vk.dto.stickers.StickerItem
import org.json.JSONObject

/** store.getFavoriteStickers: the user's favourite stickers, newest first. */
class StickersGetFavoriteStickers : ApiRequest<List<StickerItem>>("store.getFavoriteStickers") {
    override fun parse(json: JSONObject) = StickerItem.list(json)
}
