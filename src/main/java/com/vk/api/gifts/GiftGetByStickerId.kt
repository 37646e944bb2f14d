package com.vk.api.gifts

import com.vk.api.base.ApiRequest
import com.vk.dto.gift.CatalogedGift
import org.json.JSONObject

/** gifts.getByStickerId: the gift that gives the sticker's pack, and how many of it the user may still send. */
class GiftGetByStickerId(stickerId: Int) : ApiRequest<GiftGetByStickerId.Result>("gifts.getByStickerId") {
    init {
        addParam("sticker_id", stickerId)
    }

    override fun parse(json: JSONObject) = json.getJSONObject("response").let { Result(CatalogedGift(it.getJSONObject("gift")), it.optInt("count")) }

    class Result(val gift: CatalogedGift, val count: Int)
}
