package com.vk.dto.stories.model.clickable

import com.vk.dto.market.Good

/** A good's zone: the good, its link, the kind of item and the zone's corners. */
class ClickableMarketItem(val product: Good?, val link: String?, val type: String?, val points: List<ClickablePoint>) : ClickableSticker()
