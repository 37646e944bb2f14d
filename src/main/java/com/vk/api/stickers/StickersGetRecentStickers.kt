package com.vk.api.stickers

import com.vk.api.base.ApiRequest
import com.vk.dto.stickers.StickerItem
import org.json.JSONObject

/** messages.getRecentStickers: the stickers the user sent last, newest first. */
class StickersGetRecentStickers : ApiRequest<List<StickerItem>>("messages.getRecentStickers") {
    override fun parse(json: JSONObject) = StickerItem.list(json)
}
