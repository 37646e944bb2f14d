/*
 * Returns ApiConfig.apiManager just as ApiManagerProvider does, with the !! throwing
 * NullPointerException while it is unset.
 */
package com.dalsaza.lite

import com.vk.api.base.ApiConfig
import com.vk.api.internal.ApiManager

object VkApiManagerProvider : () -> ApiManager {
    override fun invoke() = ApiConfig.apiManager!!
}
