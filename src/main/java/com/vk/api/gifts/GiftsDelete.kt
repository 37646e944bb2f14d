package com.vk.api.gifts

import com.vk.api.base.BooleanApiRequest
import com.vk.dto.gift.GiftItem

/** gifts.delete: takes one of the user's gifts off their list. */
class GiftsDelete(gift: GiftItem) : BooleanApiRequest("gifts.delete") {
    init {
        addParam("id", gift.id)
    }
}
