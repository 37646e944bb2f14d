/*
 * Supplies the list of companion apps to sync, gated on companion mode.
 */
package com.dalsaza.lite

import com.dalsaza.lite.im.bridge.contentprovider.ImCompanionHelper

class CompanionAppsProvider(
    private val companionAppsToSync: List<String>,
) : () -> Collection<String>? {
    override fun invoke(): Collection<String> {
        val areCompanionsEnabled = ImCompanionHelper.isCompanionModeEnabled()
        // While companion mode is off an empty list is returned, so callers get no apps rather
        // than null.
        return if (areCompanionsEnabled) companionAppsToSync else emptyList()
    }
}
