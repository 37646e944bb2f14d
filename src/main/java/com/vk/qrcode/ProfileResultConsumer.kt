/*
 * Rx consumer that shows a loaded user via QRViewUtils.forUser with the link action; unlike
 * ProfileLinkConsumer, a null profile shows nothing.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.dto.user.UserProfile
import io.reactivex.functions.Consumer

internal class ProfileResultConsumer(
    private val activity: Activity,
    private val parser: QRParser,
    private val types: LinkQrAction
) : Consumer<UserProfile> {

    override fun accept(userProfile: UserProfile?) {
        userProfile?.run {
            QRViewUtils.forUser(activity, parser, types, this)
        }
    }
}
