package com.vk.im.engine.commands.account

import com.vk.api.base.BooleanApiRequest
import com.vk.core.util.DeviceIdProvider
import com.vk.im.engine.cmd.ImEngineCmd

/**
 * Stand-in for the messenger engine's push registration command: registers this device's push
 * token with the API (account.registerDevice), with the app version and companion apps.
 */
class RegisterDeviceForPushesCmd(private val token: String, private val appVersion: Int, private val companionApps: String) : ImEngineCmd<Boolean> {
    override fun execute(): Boolean = BooleanApiRequest("account.registerDevice").apply {
        addParam("token", token)
        addParam("device_id", DeviceIdProvider.getDeviceId())
        addParam("app_version", appVersion)
        addParam("companion_apps", companionApps)
    }.execute()
}
