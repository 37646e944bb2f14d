package com.dalsaza.lite.data

import android.app.Activity
import billing.BillingStub

/** Buys an item in the store (the billing service) and tells the listener how it went. */
class PurchasesManager<T>(private val productId: (T) -> String) {
    interface PurchaseListener<T> {
        fun onPurchased(item: T?)

        fun onPurchaseFailed(item: T?)
    }

    fun purchase(activity: Activity, item: T, listener: PurchaseListener<T>) {
        if (BillingStub.purchase(productId(item))) {
            listener.onPurchased(item)
        } else {
            listener.onPurchaseFailed(item)
        }
    }
}
