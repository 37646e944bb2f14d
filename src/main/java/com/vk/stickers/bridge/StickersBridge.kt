package com.vk.stickers.bridge

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import com.vk.api.gifts.GiftGetByStickerId
import com.vk.core.util.Dismissable
import com.vk.dto.gift.CatalogedGift
import com.vk.dto.stickers.StickerStockItem
import io.reactivex.Observable

/** What the stickers module needs from the app, which sets it as [stickersBridge] at its start. */
interface StickersBridge {
    val settings: Settings

    fun getHints(): Hints

    fun stickerPacks(): StickersNavigationBridge

    fun purchases(activity: Activity): Purchases

    fun cache(): Cache

    fun gifts(): Gifts

    /** The messenger, where packs sold only there are bought. */
    fun vkme(): StickersActionsBridge

    fun isVkmeSupported(): Boolean

    interface Settings {
        /** Whether buying through the app store is barred here, so in-app priced packs cannot be bought. */
        val isInappRestricted: Boolean
    }

    interface Purchases {
        /** Buys the pack, or adds a free one; onSuccess is called once the user has it. */
        fun buy(pack: StickerStockItem, onSuccess: () -> Unit)

        /** Buys the sticker's pack; onPurchased gets the pack once the user has it. */
        fun purchaseStickerPack(context: Context, stickerId: Int, onPurchased: (StickerStockItem) -> Unit, ref: String)
    }

    interface Cache {
        /** Loads the user's packs ahead of the screens that show them. */
        fun preload()
    }

    interface Gifts {
        /** The gift that gives the pack, and how many of it the user may still send. */
        fun loadGift(context: Context, packId: Int): Observable<GiftGetByStickerId.Result>

        fun openGiftSend(context: Context, userIds: Collection<Int>?, gift: CatalogedGift, count: Int, ref: String)

        /** Opens the gifts to choose one for the user. */
        fun sendGift(context: Context, userId: Int, data: GiftData, ref: String)
    }

    /** The hint over the first sticker of the keyboard, shown until the user has seen it. */
    interface Hints {
        fun isEnabled(): Boolean

        fun show(activity: Activity, anchor: Rect): Dismissable
    }
}
