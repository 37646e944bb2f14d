/*
 * Rx consumer that shows a loaded group through QRViewUtils.forGroup with the link action; a null
 * group shows nothing.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.dto.group.Group
import io.reactivex.functions.Consumer

internal class GroupConsumer(
    private val activity: Activity,
    private val parser: QRParser,
    private val types: LinkQrAction
) : Consumer<Group> {

    override fun accept(group: Group?) {
        group?.run {
            QRViewUtils.forGroup(activity, parser, types, this)
        }
    }
}
