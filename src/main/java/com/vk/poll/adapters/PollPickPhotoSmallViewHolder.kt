/*
 * Small action tile for picking a photo. It has no selection property, hides the selection view
 * and forwards any click on the item to the callback given to the constructor.
 */
package com.vk.poll.adapters

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.vk.core.util.ResUtils
import com.vk.extensions.setClickListener
import com.vk.extensions.setVisible
import com.vk.stories.clickable.stickers.StoryPollStickerDrawable
import com.dalsaza.lite.R

class PollPickPhotoSmallViewHolder(group: ViewGroup, private val onClickAction: () -> Unit) :
    PollBackgroundSmallViewHolders<Unit>(group, null), View.OnClickListener {

    init {
        itemView.setClickListener(this)
        selectionView.setVisible(false)

        // Default color
        val color = ResUtils.getColor(R.color.picker_color_jeans)
        // The same color tints the centered icon and, below, the sticker drawable's stroke, giving
        // an outlined tile.
        backgroundImage.setColorFilter(color, PorterDuff.Mode.SRC_IN)

        // Image
        backgroundImage.setImageResource(R.drawable.vkui_ic_write_24)
        backgroundImage.scaleType = ImageView.ScaleType.CENTER

        val background = backgroundImage.background as StoryPollStickerDrawable
        background.setStrokeColor(color)
        // Zero is a fully transparent color int, so there is no gradient fill behind the icon.
        background.setGradientColor(0)
    }

    override fun onClick(v: View) {
        onClickAction()
    }
}
