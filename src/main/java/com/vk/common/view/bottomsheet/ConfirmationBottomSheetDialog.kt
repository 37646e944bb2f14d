/*
 * A bottom sheet fragment that asks the user to confirm or decline. onCreateView builds the title,
 * message and both buttons in code, reading the title and message from its arguments. Both buttons
 * go through answer, which tells the callback once and dismisses the sheet. Swiping the sheet away
 * or tapping outside it reaches onCancel instead.
 */
package com.vk.common.view.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A sheet that asks the user to confirm: its title and message (arguments), confirm and decline; leaving it cancels. */
open class ConfirmationBottomSheetDialog : BottomSheetDialogFragment() {
    interface Callback {
        fun onConfirm()

        fun onDecline()

        fun onCancel()
    }

    /**
     * The callback is not kept when the fragment is recreated, so a sheet restored by the system
     * has no callback until one is set again.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = resources.getDimensionPixelSize(R.dimen.content_padding) * 2
            setPadding(padding, padding, padding, padding)
            // requireArguments throws if the sheet was shown without arguments, so callers must
            // set them, with KEY_TITLE and KEY_MESSAGE, before showing it.
            addView(TextView(context).apply { text = requireArguments().getString(KEY_TITLE); textSize = 18f })
            addView(TextView(context).apply { text = requireArguments().getString(KEY_MESSAGE) })
            addView(Button(context).apply {
                setText(R.string.vk_apps_allow)
                setOnClickListener { answer(Callback::onConfirm) }
            })
            addView(Button(context).apply {
                setText(R.string.vk_apps_deny)
                setOnClickListener { answer(Callback::onDecline) }
            })
        }

    private fun answer(action: (Callback) -> Unit) {
        callback?.let(action)
        // The callback is cleared before dismissing, so a later cancel cannot report a second
        // answer after this one.
        callback = null
        dismiss()
    }

    /**
     * Only a cancel by the user lands here. The dismiss() in answer does not.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.onCancel()
    }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"
    }
}
