/*
 * Renders one stock poll background in the picker list and marks it selected when it equals the
 * shared selection value. Each bind first clears the earlier overlay and foreground. It then draws
 * a gradient directly or loads a tile image, each topped with the frame pattern, and finally
 * updates the selection state.
 */
package com.vk.poll.adapters

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.core.util.Screen
import com.vk.dto.polls.PollBackground
import com.vk.dto.polls.PollGradient
import com.vk.dto.polls.PollTile
import com.vk.imageloader.view.GenericVKImageView
import com.vk.imageloader.view.VKDraweeView
import com.vk.imageloader.view.VKImageView
import com.vk.polls.ui.views.PollBackgroundDrawables
import com.vk.polls.ui.views.PollGradientDrawable
import com.dalsaza.lite.R
import kotlin.reflect.KMutableProperty0

class PollBackgroundViewHolder(group: ViewGroup, property: KMutableProperty0<Any?>?) :
    RecyclerHolderSelection<PollBackground>(R.layout.item_poll_background_color, group, property) {

    private val imageView: VKImageView = itemView.findViewById(R.id.poll_background_iv)
    private val overlayContainer: FrameLayout = itemView.findViewById(R.id.poll_background_overlay_container)

    @SuppressLint("NewApi")
    override fun bind(item: PollBackground) {
        // The holder is reused for different items, so both overlays are cleared before the item
        // type decides which one to set again; gradients put the frame on the container's
        // foreground, tiles on the image view's overlay.
        overlayContainer.setForeground(null)
        (imageView as GenericVKImageView).setOverlayImage(null)
        if (item is PollGradient) {
            (imageView as VKDraweeView).setImageDrawable(PollGradientDrawable(item, Screen.dp(4)))
            overlayContainer.setForeground(resources.getDrawable(R.drawable.poll_background_pattern_frame))
        } else if (item is PollTile) {
            imageView.setDrawableFactory(PollBackgroundDrawables.createDrawableFactory(Screen.dp(4)))
            imageView.load(PollBackgroundDrawables.getClosestImageSize(item, Screen.dp(84)).url)
            val bgBitmap =
                BitmapFactory.decodeResource(resources, R.drawable.poll_background_pattern_frame)
            val bg: Drawable = BitmapDrawable(resources, bgBitmap)
            // SRC_IN keeps only the filter color where the pattern bitmap has pixels, tinting the
            // frame shape with one solid color.
            bg.setColorFilter(0xFFC7CDD4.toInt(), PorterDuff.Mode.SRC_IN)
            (imageView as GenericVKImageView).setOverlayImage(bg)
        }

        // With no selection property the left side is null, so a non-null item is never selected.
        val isSelected = selectionProperty?.get() == item
        setSelected(isSelected)
    }
}
