package com.vk.qrcode

import android.app.Activity
import android.view.View
import com.vk.common.links.openPhoneLink
import com.vk.core.dialogs.adapter.ModalAdapter
import com.vk.qrcode.QRTypes.SmsQrAction

internal class SmsActionListener(
    private val activity: Activity,
    private val parser: QRParser,
    @Suppress("UNUSED_PARAMETER") action: SmsQrAction
) : ModalAdapter.OnItemClickListener<SmsQrAction.Field> {

    override fun onItemClick(view: View, item: SmsQrAction.Field, position: Int) {
        // Only PHONE fields open a tel: link; every click still reaches onActionDone.
        when (item.type()) {
            SmsQrAction.FieldType.PHONE -> openPhoneLink(activity, "tel:" + item.value())
        }
        QRViewUtils.onActionDone(parser)
    }
}
