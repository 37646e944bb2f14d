package com.vk.stickers.bridge

import android.content.Context
import com.vk.dto.gift.CatalogedGift
import com.vk.dto.stickers.StickerStockItem

/** The store's screens the stickers module opens: packs, the catalog, the sticker manager and gift sending. */
interface StickersNavigationBridge {
    fun sendGiftFragment(context: Context, userId: Int, gifts: Collection<Int>?, userName: String?, referer: String?)

    fun sendCatalogedGift(context: Context, userIds: Collection<Int>?, catalogedGift: CatalogedGift, giftId: Int, referer: String?)

    fun openStickerManager(context: Context, tryAnim: Boolean, referer: String?)

    fun openCatalog(context: Context, tryAnim: Boolean, referrers: List<Int>?, referer: String?)

    fun openCatalogWithRef(context: Context, tryAnim: Boolean, refs: List<Int>?, catalogId: String?, ref: String?)

    fun showStickerPack(context: Context, packId: Int, data: GiftData, referer: String?)

    fun openStickerPack(context: Context, sticker: StickerStockItem, data: GiftData)

    /** Opens the pack of the sticker, or hands the pack to onPurchased where the user already has it. */
    fun openStickerDetails(context: Context, stickerId: Int, onPurchased: (StickerStockItem) -> Unit, referer: String?)
}
