package com.dalsaza.lite.im.bridge.contentprovider

import com.vk.api.sdk.utils.VKUtils
import com.vk.core.util.AppContextHolder
import com.vk.im.ui.bridges.ImActionBridge

/**
 * Stand-in for the messenger module's companion helper: the companion is the messenger app
 * (ImActionBridge's), available and in use while it is installed.
 */
object ImCompanionHelper {
    fun isCompanionAvailable() = VKUtils.isAppInstalled(AppContextHolder.context, ImActionBridge.messengerComponentName.packageName)

    fun isCompanionModeEnabled() = isCompanionAvailable()
}
