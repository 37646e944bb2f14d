/*
 * Returns the current user id from AuthBridge as its Int result.
 */
package com.dalsaza.lite

import com.vk.bridges.AuthBridge

object VkQueueSizeProvider : () -> Int {
    override fun invoke() = AuthBridge.getInstance().getUserId()
}
