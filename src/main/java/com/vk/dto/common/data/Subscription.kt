package com.vk.dto.common.data

/** A subscription on sale in the store, by its product id; [purchased] once bought. */
class Subscription(val productId: String) {
    var purchased = false
}
