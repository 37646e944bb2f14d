/*
 * Handles taps on fields in the email action's list: an email address field is opened as a mailto:
 * link, and every tap, whatever its field, then finishes the QR action.
 */
package com.vk.qrcode

import android.app.Activity
import android.view.View
import com.vk.common.links.LinkProcessor
import com.vk.core.dialogs.adapter.ModalAdapter
import com.vk.qrcode.QRTypes.EmailQrAction

internal class EmailActionListener(
    private val activity: Activity,
    private val parser: QRParser,
    @Suppress("UNUSED_PARAMETER") action: EmailQrAction
) : ModalAdapter.OnItemClickListener<EmailQrAction.EmailField> {

    override fun onItemClick(view: View, item: EmailQrAction.EmailField, position: Int) {
        when (item.type) {
            EmailQrAction.FieldType.EMAIL -> LinkProcessor.open(activity, "mailto:" + item.value)
            else -> {}
        }
        QRViewUtils.onActionDone(parser)
    }
}
