/*
 * Reports the GQUIC beta-test toggle, the same toggle ExecutorTypeProvider checks before picking
 * an executor by user id.
 */
package com.dalsaza.lite

import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

object GquicBetaTestFlag : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureManager.isEnabled(Features.Type.FEATURE_GQUIC_BETA_TEST)
    }
}
