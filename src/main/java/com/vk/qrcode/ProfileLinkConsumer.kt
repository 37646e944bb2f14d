/*
 * Rx consumer that routes a loaded user profile to the money-transfer or VK Pay view, chosen by
 * the link action's subtype.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.dto.user.UserProfile
import com.vk.qrcode.QRTypes.SubType
import io.reactivex.functions.Consumer

internal class ProfileLinkConsumer(
    private val types: LinkQrAction,
    private val activity: Activity,
    private val parser: QRParser
) : Consumer<UserProfile> {

    override fun accept(userProfile: UserProfile?) {
        // The empty placeholder profile stands for no profile
        val profile = if (userProfile == UserProfile.EMPTY) null else userProfile
        // Subtypes are compared by identity, and any subtype other than these two shows nothing; a
        // null profile still reaches both views.
        when {
            types.subType === SubType.LINK_MONEY_TRANSFER -> {
                QRViewUtils.forMoneyTransfer(activity, parser, types, profile)
            }
            types.subType === SubType.LINK_VK_PAY -> {
                QRViewUtils.forVkPay(activity, parser, types, profile)
            }
        }
    }
}
