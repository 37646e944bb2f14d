package com.vk.dto.stories.model.actions

import com.vk.dto.market.Good

/** Opens a good: the good, its link and the kind of item. */
class ActionMarketItem(val product: Good?, val link: String?, val type: String?) : StickerAction()
