/*
 * Opens the system's new-contact screen prefilled from the scanned vCard payload, then marks the
 * action done and records an add-to-contacts stat.
 */
package com.vk.qrcode

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract

internal class AddressBookSaveAction(
    private val addressBook: QRTypes.AddressBookQRAction.VcPayload,
    private val context: Activity,
    private val parser: QRParser
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_INSERT)
        intent.type = ContactsContract.RawContacts.CONTENT_TYPE
        addressBook.fillIntent(intent)
        // If no app can handle the insert, no screen opens, but the done call and the stat still
        // run.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
        QRViewUtils.onActionDone(parser)
        QRStatsTracker.trackAction(QRStatsTracker.Action.ADD_TO_CONTACTS)
    }
}
