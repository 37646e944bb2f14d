/*
 * Styles the bottom sheet's message text once the sheet is shown. It applies the shared message
 * padding and 16sp text, and sets link movement so that clickable spans respond to taps.
 */
package com.vk.qrcode

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View

import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.extensions.applyPadding

import kotlin.jvm.internal.Ref

internal class AddressBookOnShowListener(
    private val title: String,
    private val message: SpannableStringBuilder,
    private val context: Activity,
    private val positiveClickListener: DialogPositiveListener,
    private val dialog: Ref.ObjectRef<ModalBottomSheet?>
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The sheet arrives through a shared reference that is filled elsewhere; while it is still
        // null, nothing is styled.
        dialog.element?.getTextView()?.let {
            it.applyPadding(QRViewUtils.messagePadding)
            it.setTextSize(16f)
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
