/*
 * Reports whether the bug tracker feature toggle is on, asking FeatureManager again on every call.
 */
package com.dalsaza.lite

import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

object BugtrackerFlag : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureManager.isEnabled(Features.Type.FEATURE_BUGTRACKER_ENABLED)
    }
}
