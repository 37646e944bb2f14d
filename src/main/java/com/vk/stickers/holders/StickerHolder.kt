/*
 * Shows one sticker as a square image cell. A tap reports the stored item's sticker id, pack and
 * ref to the listener. setItem stores the item, and bind loads the image and dims stickers that
 * are not available.
 */
package com.vk.stickers.holders

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.extensions.setOnClick as onClick
import com.vk.stickers.R.id as IdRes
import com.vk.stickers.StickersConfig
import com.vk.stickers.R.string as StringRes
import com.vk.stickers.e0.StickerRecyclerItem
import com.vk.stickers.g0.StickerKeyboardListener
import com.vk.stickers.views.VKStickerImageView

/**
 * Returning false from hasOverlappingRendering lets the framework apply the 0.3 alpha from bind
 * without an offscreen layer.
 */
class StickerHolder(context: Context, listener: StickerKeyboardListener?) : RecyclerView.ViewHolder(object : VKStickerImageView(context) {
    override fun hasOverlappingRendering(): Boolean {
        return false
    }
}) {

    private lateinit var item: StickerRecyclerItem
        private set

    init {
        // The cell gets 8dp padding on every side, and an aspect ratio of 1 keeps it square.
        val margin = Screen.dp(8)
        itemView.setPadding(margin, margin, margin, margin)
        (itemView as VKStickerImageView).setAspectRatio(1f)

        itemView.onClick {
            listener?.onStickerClicked(item.sticker.id, item.pack, item.ref)
        }
        // LongClickConsumer returns true, so long presses count as handled and trigger nothing
        // else.
        itemView.setOnLongClickListener(LongClickConsumer)

        //TalkBack
        val contentDescription = context?.getString(StringRes.accessibility_sticker)
        (itemView as VKStickerImageView).setContentDescription(contentDescription)
    }

    fun setItem(item: StickerRecyclerItem) {
        this.item = item
        bind(item)
    }

    fun bind(item: StickerRecyclerItem?) {
        if (item == null) return

        if (item.sticker.isAvailable) {
            itemView.alpha = 1f
        } else {
            itemView.alpha = 0.3f
        }
        // Tagging the view with the sticker id under IdRes.id lets the id be read back from the
        // view itself.
        itemView.setTag(IdRes.id, item.sticker.id)
        (itemView as VKStickerImageView).load(item.sticker.getImageUrl(StickersConfig.IMAGE_SIZE))
    }
}
