/*
 * Small picker tile for a user-uploaded poll background that shows upload progress until the poll
 * data arrives, then draws that poll through the tile's sticker drawable.
 */
package com.vk.poll.adapters

import android.view.ViewGroup
import b.h.s.a.PollCustomBackground
import com.vk.core.util.ResUtils
import com.vk.extensions.setVisible
import com.vk.stories.clickable.stickers.StoryPollStickerDrawable
import com.dalsaza.lite.R
import kotlin.reflect.KMutableProperty0

class PollCustomBackgroundSmallViewHolder(group: ViewGroup, property: KMutableProperty0<Any?>?) :
    PollBackgroundSmallViewHolders<PollCustomBackground>(group, property) {

    init {
        // Default color
        val color = ResUtils.getColor(R.color.cta_button_foreground)
        // Requires the background image's background to be a StoryPollStickerDrawable; any other
        // drawable makes this cast throw.
        val background = backgroundImage.background as StoryPollStickerDrawable
        background.setGradientColor(color)

        val placeholder = ResUtils.getColor(R.color.black_alpha4)
        setPlaceholderTint(placeholder)

        uploadProgress.setVisible(true)
    }

    override fun bind(item: PollCustomBackground) {
        super.bind(item)
        uploadProgress.setVisible(item.poll == null)
        // While poll is null, positionY is the maximum and positionX the current value, so 30 and
        // 120 show a quarter filled.
        if (item.poll == null) {
            uploadProgress.max = item.positionY
            uploadProgress.progress = item.positionX
        } else {
            val background = backgroundImage.background as StoryPollStickerDrawable
            background.applyBackground(item.poll)
        }
    }
}
