/*
 * Wraps a profile-opening lambda as a Function0 and invokes it, recording no stats.
 */
package com.vk.qrcode

class MoneyTransferOpenProfileShortcut(private val openProfile: () -> Unit) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() = openProfile.invoke()
}
