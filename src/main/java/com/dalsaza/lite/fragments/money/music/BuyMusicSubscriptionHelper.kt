/*
 * Wraps one PurchasesManager that identifies each subscription by its productId; buy passes the
 * activity, subscription and listener straight to its purchase.
 */
package com.dalsaza.lite.fragments.money.music

import android.app.Activity
import com.dalsaza.lite.data.PurchasesManager
import com.vk.dto.common.data.Subscription

/** Buys the music subscription through the store. */
class BuyMusicSubscriptionHelper<T : Subscription> {
    private val purchases = PurchasesManager<T> { it.productId }

    fun buy(activity: Activity, subscription: T, listener: PurchasesManager.PurchaseListener<T>) =
        purchases.purchase(activity, subscription, listener)
}
