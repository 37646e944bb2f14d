/*
 * The positive button passes the text to the TextProcessUrl action and throws if the text is null;
 * the negative button runs the callback; other buttons do nothing.
 */
package com.vk.qrcode

import android.content.DialogInterface
import com.vk.core.dialogs.bottomsheet.ModalDialogInterface

internal class TextDialogListener(
    private val action: TextProcessUrl,
    private val text: String?,
    private val callback: Function0<Unit>
) : ModalDialogInterface.OnClickListener {

    override fun onClick(which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> action(text!!)
            DialogInterface.BUTTON_NEGATIVE -> callback.invoke()
        }
    }
}
