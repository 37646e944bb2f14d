/*
 * Handles a tap on one field of a scanned address-book entry. A phone field opens a tel: link, an
 * email field offers a chooser of mail apps, and an address field goes to LinkProcessor. Other
 * field types do nothing. In every case QRViewUtils.onActionDone(parser) runs afterwards.
 */
package com.vk.qrcode

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

import com.vk.common.links.LinkProcessor
import com.vk.core.dialogs.adapter.ModalAdapter
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet

class AddressBookActionListener internal constructor(
    sheet: ModalBottomSheet.Builder, title: String,
    private val activity: Activity,
    private val parser: QRParser,
    payload: QRTypes.AddressBookQRAction.VcPayload,
    listener: DialogPositiveListener
) : ModalAdapter.OnItemClickListener<QRTypes.AddressBookQRAction.AddressBookField> {
    override fun onItemClick(view: View, item: QRTypes.AddressBookQRAction.AddressBookField, positionDisabler: Int) {
        val type = item.type
        when (type) {
            QRTypes.AddressBookQRAction.FieldType.PHONE -> {
                // The field value is appended as it stands, so a value of "+123" gives the URI
                // tel:+123.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tel:${item.value}")))
            }
            QRTypes.AddressBookQRAction.FieldType.EMAIL -> {
                val makeEmailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${item.value}"))
                // The chooser asks the user to pick a mail app each time, under the localized
                // title.
                activity.startActivity(Intent.createChooser(makeEmailIntent, activity.getString(R.string.qr_text_select_email_application)))
            }
            QRTypes.AddressBookQRAction.FieldType.ADRESS -> LinkProcessor.open(activity, item.value)
            else -> {}
        }
        QRViewUtils.onActionDone(parser)
    }
}
