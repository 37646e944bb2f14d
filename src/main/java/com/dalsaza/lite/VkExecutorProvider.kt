/*
 * Returns the ExecutorService from VkExecutors.getExecutorService each time it is invoked.
 */
package com.dalsaza.lite

import com.vk.core.concurrent.VkExecutors
import java.util.concurrent.ExecutorService

object VkExecutorProvider : () -> ExecutorService {
    override fun invoke() = VkExecutors.getExecutorService()
}
