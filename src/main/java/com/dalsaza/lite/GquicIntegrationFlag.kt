/*
 * Reports whether the GQUIC integration feature toggle is enabled, queried from FeatureManager on
 * each call.
 */
package com.dalsaza.lite

import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

object GquicIntegrationFlag : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureManager.isEnabled(Features.Type.FEATURE_GQUIC_INTEGRATION)
    }
}
