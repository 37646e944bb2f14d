/*
 * No-argument callback that runs AppUtils.initialize each time it is invoked.
 */
package com.dalsaza.lite

import com.vk.utils.AppUtils

object AppUtilsInitializer : () -> Unit {
    override fun invoke() {
        AppUtils.initialize()
    }
}
