package com.vk.camera.utils

import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

/** The story frame ("cadre"): with its toggle on, stories keep the default 9:16 ratio. */
object CadreUtils {
    @JvmStatic
    fun isDefaultRatio() = FeatureManager.isEnabled(Features.Type.FEATURE_STORY_CADRE)
}
