package com.vk.stories.clickable.models.good

import com.vk.dto.attachments.SnippetAttachment
import com.vk.dto.market.Good

/** What a market item sticker shows: the good's title and price, or a link's title and address. */
data class StoryMarketItemInfo(val ownerId: Int, val id: Int, val title: String, val price: String?, val link: String?) {
    companion object {
        /** A good of a community's market; its price is in hundredths. */
        @JvmStatic
        fun of(good: Good) = StoryMarketItemInfo(good.ownerId, good.id, good.title, "%d.%02d".format(good.price / 100, good.price % 100), null)

        @JvmStatic
        fun of(snippet: SnippetAttachment) = StoryMarketItemInfo(0, 0, snippet.title, null, snippet.url)
    }
}
