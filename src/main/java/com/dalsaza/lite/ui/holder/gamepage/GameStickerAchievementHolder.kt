/*
 * Uses a plain TextView made in code as the row, padded 16 dp at the sides and 12 dp above and
 * below. On bind it sets the achievement text, formatted with the pack's title, and a tap that
 * shows that pack.
 */
package com.dalsaza.lite.ui.holder.gamepage

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.fragments.stickers.StickersDetailsFragment
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.core.util.Screen
import com.vk.dto.stickers.StickerStockItem

/** The sticker pack that playing games earns; the row opens the pack. */
class GameStickerAchievementHolder(parent: ViewGroup) : RecyclerHolder<StickerStockItem>(TextView(parent.context), parent) {
    init {
        itemView.setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
    }

    override fun bind(item: StickerStockItem) {
        (itemView as TextView).text = formatString(R.string.games_sticker_achievement, item.title)
        itemView.setOnClickListener { StickersDetailsFragment.showPack(item, it.context) }
    }
}
