/*
 * Delegates to HttpRequestExecutorProvider.getExecutor on every call instead of holding an
 * executor of its own.
 */
package com.dalsaza.lite

import com.vk.httpexecutor.api.HttpRequestExecutor
import com.vk.httpexecutor.core.HttpRequestExecutorProvider

object HttpRequestExecutorFactory : () -> HttpRequestExecutor {
    override fun invoke(): HttpRequestExecutor {
        return HttpRequestExecutorProvider.getExecutor()
    }
}
