/*
 * Show callback for the text QR sheet. It makes the sheet's text start-aligned with a top margin
 * and tappable links, and it pushes the button row up by twice the text padding.
 */
package com.vk.qrcode

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.extensions.updateMarginBottom
import com.vk.extensions.setMargins
import kotlin.jvm.internal.Ref

/**
 * The sheet is read from the Ref holder at call time, so it can be stored after this listener is
 * built. A null holder skips all styling.
 */
internal class TextOnShowListener(
    private val context: Activity,
    private val action: TextQrAction,
    private val buttonsClickListener: TextDialogListener,
    private val firstLink: String,
    private val linesCount: Int,
    private val formattedText: CharSequence,
    private val dialog: Ref.ObjectRef<ModalBottomSheet?>
) : (View) -> Unit {

    override fun invoke(view: View) {
        val modalBottomSheet = dialog.element
        if (modalBottomSheet != null) {
            val textView = modalBottomSheet.getTextView()
            textView.setMargins(0, QRViewUtils.textPadding(), 0, 0)
            textView.gravity = Gravity.START
            // LinkMovementMethod lets clickable spans react to taps. Without it, links still
            // render but do nothing.
            textView.movementMethod = LinkMovementMethod.getInstance()
            val buttonsContainer = modalBottomSheet.getButtonsContainer()
            if (buttonsContainer != null) {
                // For example, a text padding of 8 gives a 16 bottom margin under the buttons. A
                // missing container leaves the margin unchanged.
                buttonsContainer.updateMarginBottom(QRViewUtils.textPadding() * 2)
            }
        }
    }
}
