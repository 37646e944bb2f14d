package com.vk.core.dialogs.bottomsheet

/** A modal dialog's buttons: which one was tapped. */
interface ModalDialogInterface {
    interface OnClickListener {
        fun onClick(which: Int)
    }

    companion object {
        const val BUTTON_POSITIVE = -1
        const val BUTTON_NEGATIVE = -2
    }
}
