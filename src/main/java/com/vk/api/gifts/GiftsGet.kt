package com.vk.api.gifts

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.gift.GiftItem
import org.json.JSONObject

/** gifts.get: the gifts a user got, newest first, count from offset. */
class GiftsGet(userId: Int, offset: Int, count: Int) : ApiRequest<VKList<GiftItem>>("gifts.get") {
    init {
        addParam("user_id", userId)
        addParam("offset", offset)
        addParam("count", count)
    }

    override fun parse(json: JSONObject) = VKList<GiftItem>().apply {
        val items = json.getJSONObject("response").getJSONArray("items")
        for (i in 0 until items.length()) add(GiftItem(items.getJSONObject(i)))
    }
}
