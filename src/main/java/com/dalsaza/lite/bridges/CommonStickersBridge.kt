package com.dalsaza.lite.bridges

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.data.PurchasesManager
import com.dalsaza.lite.fragments.gifts.GiftsCatalogFragment
import com.vk.api.base.ApiRequest
import com.vk.api.gifts.GiftGetByStickerId
import com.vk.api.sdk.utils.VKUtils
import com.vk.api.store.StoreGetStickerStockItemById
import com.vk.api.store.StoreGetStickerStockItemByStickerId
import com.vk.core.extensions.withProgress
import com.vk.core.preference.Preference
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Dismissable
import com.vk.core.util.RxUtil
import com.vk.dto.gift.CatalogedGift
import com.vk.dto.stickers.StickerStockItem
import com.vk.stickers.Stickers
import com.vk.stickers.bridge.CommonStickersActions
import com.vk.stickers.bridge.CommonStickersNavigation
import com.vk.stickers.bridge.GiftData
import com.vk.stickers.bridge.StickersBridge
import org.json.JSONObject

/**
 * Implements StickersBridge: the app's sticker settings, the keyboard's first-sticker hint, the
 * store's screens, buying (paid packs through the app store's billing) and gifts.
 */
object CommonStickersBridge : StickersBridge {
    private const val STORE_PACKAGE = "com.android.vending"
    private const val HINT_SHOWN = "stickers_preview_hint_shown"

    override val settings = object : StickersBridge.Settings {
        /** In-app priced packs are bought through the app store, so they can't be where its app is missing. */
        override val isInappRestricted get() = !VKUtils.isAppInstalled(AppContextHolder.context, STORE_PACKAGE)
    }

    private val hints = object : StickersBridge.Hints {
        override fun isEnabled() = !Preference.getDefault().getBoolean(HINT_SHOWN, false)

        /** Shows the hint below the sticker once; later calls to isEnabled say no. */
        override fun show(activity: Activity, anchor: Rect): Dismissable {
            Preference.getDefault().edit().putBoolean(HINT_SHOWN, true).apply()
            val text = TextView(activity).apply { setText(R.string.stickers_preview_hint) }
            val popup = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popup.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, anchor.left, anchor.bottom)
            return object : Dismissable {
                override fun dismiss() = popup.dismiss()
            }
        }
    }

    private val billing = PurchasesManager<StickerStockItem> { "stickers_${it.id}" }

    override fun getHints() = hints

    override fun stickerPacks() = CommonStickersNavigation

    /** A free pack is added at once; a paid one only once the app store has taken the payment. */
    override fun purchases(activity: Activity) = object : StickersBridge.Purchases {
        override fun buy(pack: StickerStockItem, onSuccess: () -> Unit) {
            if (pack.isFree) add(pack, onSuccess)
            else billing.purchase(activity, pack, object : PurchasesManager.PurchaseListener<StickerStockItem> {
                override fun onPurchased(item: StickerStockItem?) = add(pack, onSuccess)

                override fun onPurchaseFailed(item: StickerStockItem?) {
                }
            })
        }

        override fun purchaseStickerPack(context: Context, stickerId: Int, onPurchased: (StickerStockItem) -> Unit, ref: String) {
            StoreGetStickerStockItemByStickerId(stickerId).toUiObservable().subscribe({ pack ->
                pack.referrer = ref
                buy(pack) { onPurchased(pack) }
            }, RxUtil.errorConsumer())
        }
    }

    private fun add(pack: StickerStockItem, onSuccess: () -> Unit) {
        ApiRequest<JSONObject>("store.buyProduct").addParam("type", "stickers").addParam("product_id", pack.id).toUiObservable()
            .subscribe({
                Stickers.reload()
                onSuccess()
            }, RxUtil.errorConsumer())
    }

    override fun cache() = object : StickersBridge.Cache {
        override fun preload() = Stickers.reload()
    }

    override fun gifts() = object : StickersBridge.Gifts {
        /** The gift is asked for by one of the pack's stickers. */
        override fun loadGift(context: Context, packId: Int) = StoreGetStickerStockItemById(packId).toObservable()
            .flatMap { GiftGetByStickerId(it.stickers.first().id).toObservable() }
            .withProgress(context)

        override fun openGiftSend(context: Context, userIds: Collection<Int>?, gift: CatalogedGift, count: Int, ref: String) =
            CommonStickersNavigation.sendCatalogedGift(context, userIds, gift, gift.id, ref)

        override fun sendGift(context: Context, userId: Int, data: GiftData, ref: String) = GiftsCatalogFragment.open(context, arrayListOf(userId), ref)
    }

    override fun vkme() = CommonStickersActions

    /** The messenger takes its packs' purchases wherever its promotion runs. */
    override fun isVkmeSupported() = CommonStickersActions.isImPromoEnabled()
}
