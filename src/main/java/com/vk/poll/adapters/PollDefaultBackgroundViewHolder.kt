/*
 * Picker tile for the no-background option, showing the tinted frame pattern and counting as
 * selected whenever no background is chosen.
 */
package com.vk.poll.adapters

import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.view.ViewGroup
import android.widget.ImageView
import com.dalsaza.lite.R
import kotlin.reflect.KMutableProperty0

class PollDefaultBackgroundViewHolder(group: ViewGroup, property: KMutableProperty0<Any?>?) :
    RecyclerHolderSelection<Unit>(R.layout.item_poll_background_default, group, property) {

    private val backgroundImage: ImageView = itemView.findViewById(R.id.poll_backgorund_iv)

    init {
        val bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.poll_background_pattern_frame)
        backgroundImage.setImageBitmap(bitmap)
        val iconColor = 0xFFC7CDD4.toInt()
        val drawable = backgroundImage.drawable
        // SRC_IN tints the decoded pattern so only its opaque pixels take the color.
        drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
    }

    override fun bind(item: Unit) {
        // A null selection property also yields null here, so in that case this tile is always
        // selected.
        setSelected(selectionProperty?.get() == null)
    }
}
