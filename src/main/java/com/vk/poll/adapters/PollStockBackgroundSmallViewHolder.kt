/*
 * Small picker tile for a stock poll background that tints the placeholder in init and draws each
 * bound background through the image's sticker drawable.
 */
package com.vk.poll.adapters

import android.view.ViewGroup
import com.vk.core.util.ResUtils
import com.vk.dto.polls.PollBackground
import com.vk.stories.clickable.stickers.StoryPollStickerDrawable
import com.dalsaza.lite.R
import kotlin.reflect.KMutableProperty0

class PollStockBackgroundSmallViewHolder(group: ViewGroup, property: KMutableProperty0<Any?>?) :
    PollBackgroundSmallViewHolders<PollBackground>(group, property) {

    init {
        val placeholder = ResUtils.getColor(R.color.black_alpha4)
        setPlaceholderTint(placeholder)
    }

    override fun bind(item: PollBackground) {
        super.bind(item)

        // Like the custom tile, this needs the background to be a StoryPollStickerDrawable, or the
        // cast throws.
        val background = backgroundImage.background as StoryPollStickerDrawable
        background.applyBackground(item)
    }
}
