/*
 * Opens the dialer for the number in message, then reports the action as done through
 * QRViewUtils.onActionDone(parser).
 */
package com.vk.qrcode

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder

internal class AddressBookCallAction(
    private val message: SpannableStringBuilder,
    private val context: Activity,
    private val parser: QRParser
) : () -> Unit {
    override fun invoke() {
        // Only the characters reach the URI; any spans are dropped.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + message)))
        QRViewUtils.onActionDone(parser)
    }
}
