/*
 * Enables audio message prefetch only when the prefetchAudioMsg preference is on (default true)
 * and companion mode is off.
 */
package com.dalsaza.lite

import com.vk.core.preference.Preference
import com.dalsaza.lite.im.bridge.contentprovider.ImCompanionHelper

object AudioPrefetchFlag : () -> Boolean {
    override fun invoke(): Boolean {
        val isCompanion = ImCompanionHelper.isCompanionModeEnabled()
        return Preference.getDefault().getBoolean("prefetchAudioMsg", true) && !isCompanion
    }
}
