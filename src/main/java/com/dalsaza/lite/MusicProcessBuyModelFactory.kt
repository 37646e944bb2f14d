/*
 * Creates a fresh DefaultBuyMusicSubscriptionButtonModel per call, in the same way as
 * BuyMusicSubscriptionModelFactory.
 */
package com.dalsaza.lite

import com.vk.music.subscription.model.DefaultBuyMusicSubscriptionButtonModel

object MusicProcessBuyModelFactory : () -> DefaultBuyMusicSubscriptionButtonModel {
    override fun invoke() = DefaultBuyMusicSubscriptionButtonModel()
}
