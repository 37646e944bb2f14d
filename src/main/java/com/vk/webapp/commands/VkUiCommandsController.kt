/*
 * Routes the two command calls to their command objects, each made once per controller. A call of
 * any other type is ignored.
 */
package com.vk.webapp.commands

import com.vk.webapp.delegate.VkUiFragmentDelegate
import com.vk.webapp.internal.data.JsApiMethodType

/** Hands a page's calls that are commands to theirs. */
class VkUiCommandsController(private val delegate: VkUiFragmentDelegate) {
    private val commands = mapOf(
        JsApiMethodType.ALLOW_MESSAGES_FROM_GROUP to VkUiAllowMessagesFromGroupCommand(),
        JsApiMethodType.INSTALL_BUNDLE to VkUiAppInstallCommand())

    fun handle(method: JsApiMethodType, params: String?) {
        // The delegate is set before each handle so the command reaches this screen's bridge and
        // host.
        commands[method]?.apply { setDelegate(delegate) }?.handle(params)
    }
}
