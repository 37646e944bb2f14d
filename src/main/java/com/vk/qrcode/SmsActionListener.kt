/*
 * Handles taps in the SMS action's field list: a phone field is opened as a tel: link, and any
 * tap, whatever its field, then finishes the QR action.
 */
package com.vk.qrcode

import android.app.Activity
import android.view.View
import com.vk.common.links.LinkProcessor
import com.vk.core.dialogs.adapter.ModalAdapter
import com.vk.qrcode.QRTypes.SmsQrAction

internal class SmsActionListener(
    private val activity: Activity,
    private val parser: QRParser,
    @Suppress("UNUSED_PARAMETER") action: SmsQrAction
) : ModalAdapter.OnItemClickListener<SmsQrAction.SmsField> {

    override fun onItemClick(view: View, item: SmsQrAction.SmsField, position: Int) {
        when (item.type) {
            SmsQrAction.FieldType.PHONE -> LinkProcessor.open(activity, "tel:" + item.value)
            else -> {}
        }
        QRViewUtils.onActionDone(parser)
    }
}
