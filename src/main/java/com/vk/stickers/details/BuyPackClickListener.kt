/*
 * Handles a click by requesting GiftGetByStickerId for the pack's giftStickerId, sending the
 * result to GiftSentConsumer and errors to ErrorConsumer, and registering the subscription in the
 * controller's disposables.
 */
package com.vk.stickers.details

import android.view.View
import com.vk.api.gifts.GiftGetByStickerId
import com.vk.core.extensions.addTo
import com.vk.core.extensions.withProgress
import com.vk.dto.stickers.StickerStockItem

class BuyPackClickListener(val controller: BuyPackController, val pack: StickerStockItem, val giftUserIds: Collection<Int>) : (View) -> Unit {

    override fun invoke(v: View) {
        GiftGetByStickerId(v.context, pack.giftStickerId()).toObservable().withProgress(v.context).subscribe(
                GiftSentConsumer(this, v), ErrorConsumer
        ).addTo(controller.disposables)
    }
}
