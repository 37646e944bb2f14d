package com.vk.promo.music

import android.view.View
import com.dalsaza.lite.R
import com.vk.dto.common.data.Subscription
import com.vk.music.subscription.model.DefaultBuyMusicSubscriptionButtonModel
import com.vk.music.ui.common.MusicJustInflateAdapter

/** The promo's buy button: a tap asks to buy the model's subscription. */
class MusicPromoAdapterBuySubscription(
    private val model: DefaultBuyMusicSubscriptionButtonModel,
    private val onBuy: (Subscription) -> Unit
) : MusicJustInflateAdapter(R.layout.music_promo_item_buy) {
    override fun onCreated(view: View) = view.setOnClickListener { onBuy(model.subscription) }
}
