/*
 * Shows the header above a pack's stickers on the keyboard, with the pack name and a gift button.
 * setItem stores the item and binds it. The gift click handler reads that stored item and passes
 * its ref, or "stickers_keyboard" when ref is null. The button shows only when the item has a
 * pack, no rule in shouldHideGift matches and the gift feature flag is on; canGift then decides
 * whether it is enabled.
 */
package com.vk.stickers.holders

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.PaymentType
import com.vk.dto.stickers.StickerStockItem
import com.vk.extensions.hide as gone
import com.vk.extensions.setOnClick as onClick
import com.vk.extensions.show as visible
import com.vk.stickers.R.id as IdRes
import com.vk.stickers.R.layout as LayoutRes
import com.vk.stickers.bridge.stickersBridge
import com.vk.stickers.e0.StickerHeaderRecyclerItem
import com.vk.stickers.g0.StickerKeyboardListener
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

class StickerHeaderHolder(context: Context, listener: StickerKeyboardListener?) : RecyclerView.ViewHolder(
    LayoutInflater.from(context).inflate(LayoutRes.sticker_keyboard_header_bought, null)
) {

    private val packNameView: TextView = itemView.findViewById(IdRes.pack_name)
    private val giftButton: TextView = itemView.findViewById(IdRes.gift_button)

    private lateinit var item: StickerHeaderRecyclerItem
        private set

    init {
        giftButton.onClick { listener?.onStickerGiftClicked(null, item.pack, item.ref ?: "stickers_keyboard") }
    }

    fun setItem(item: StickerHeaderRecyclerItem) {
        this.item = item
        bind(item)
    }

    /**
     * Any single condition hides the button. For example, a free pack, or an item with a negative
     * stickerId, never offers a gift.
     */
    private fun shouldHideGift(stickerStockItem: StickerStockItem, item: StickerHeaderRecyclerItem): Boolean {
        return stickerStockItem.isDisabled
                || stickerStockItem.paymentType == PaymentType.Inapp && stickersBridge.settings.isInappRestricted
                || !stickerStockItem.isAvailable
                || stickerStockItem.isFree
                || item.stickerId < 0
    }

    fun bind(item: StickerHeaderRecyclerItem?) {
        if (item == null) return

        packNameView.text = item.title

        val pack = item.pack
        // A null pack hides the button without consulting shouldHideGift.
        if (pack == null || shouldHideGift(pack, item)) giftButton.gone()
        else {
            giftButton.visible()
            giftButton.isEnabled = item.canGift
        }

        // Checked last, so a disabled flag hides the button even after the branch above made it
        // visible.
        if (!FeatureManager.isEnabled(Features.Type.AB_GIFTS_FROM_KEYBOARD)) {
            giftButton.gone()
        }
    }
}
