/*
 * A shared callback for sticker pack actions that ignores the pack.
 */
package com.vk.stories.message

import com.vk.dto.stickers.StickerStockItem

internal object EmptyStickerStockAction : Function1<StickerStockItem, Unit> {
    override fun invoke(pack: StickerStockItem) {
    }
}
