package com.vk.masks

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.dto.masks.Mask
import com.vk.stories.masks.MasksAdapter

/** A mask of the strip: its tile, ringed while it is the one on; a tap tells the adapter's listener. */
class MasksHolder(context: Context, parent: ViewGroup, private val adapter: MasksAdapter) :
    RecyclerView.ViewHolder(ImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(Screen.dp(56), Screen.dp(56))
        setImageResource(R.drawable.mask_placeholder)
        setBackgroundResource(R.drawable.mask_selection)
        contentDescription = context.getString(R.string.mask)
    }) {
    private var mask: Mask? = null

    init {
        itemView.setOnClickListener { mask?.let { adapter.listener.onMaskClicked(adapterPosition, it) } }
    }

    /** Shows the mask, ringed when selected, at the scale (0: as it is). */
    fun bind(mask: Mask, selected: Boolean, scale: Float) {
        this.mask = mask
        itemView.isSelected = selected
        if (scale > 0) {
            itemView.scaleX = scale
            itemView.scaleY = scale
        }
    }
}
