/*
 * Creates a new VkReefSender instance each time it is invoked.
 */
package com.dalsaza.lite

import com.vk.reef.VkReefSender

object ReefSenderProvider : () -> VkReefSender {
    override fun invoke() = VkReefSender()
}
