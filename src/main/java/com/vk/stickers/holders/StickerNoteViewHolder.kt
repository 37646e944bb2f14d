/*
 * Shows a line of note text in a container whose background is the light background color at 0.4
 * alpha. setItem does not keep the item; it only binds it, and a null item leaves the previous
 * text in place.
 */
package com.vk.stickers.holders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.ColorUtils
import com.vk.stickers.R.attr as ColorRes
import com.vk.stickers.R.id as IdRes
import com.vk.stickers.R.layout as LayoutRes
import com.vk.stickers.e0.StickerNoteRecyclerItem

class StickerNoteViewHolder(context: Context) : RecyclerView.ViewHolder(
    LayoutInflater.from(context).inflate(LayoutRes.sticker_keyboard_note, null)
) {

    private val noteView: TextView = itemView.findViewById(IdRes.note)
    private val container: View = itemView.findViewById(IdRes.note_container)

    init {
        container.setBackgroundColor(ColorUtils.withAlpha(
            VKThemeHelper.resolveColor(ColorRes.background_light), 0.4f
        )
        )
    }

    fun setItem(item: StickerNoteRecyclerItem) {
        bind(item)
    }

    fun bind(item: StickerNoteRecyclerItem?) {
        item ?: return
        noteView.text = item.note
    }
}
