/*
 * Reports whether the GQUIC metrics toggle is enabled, read fresh on every invocation.
 */
package com.dalsaza.lite

import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

object GquicMetricsFlag : () -> Boolean {
    override fun invoke() = FeatureManager.isEnabled(Features.Type.FEATURE_GQUIC_METRICS_ENABLE)
}
