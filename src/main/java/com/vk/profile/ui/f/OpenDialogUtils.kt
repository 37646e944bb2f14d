/*
 * Builds and shows a modal dialog for editing a text prefilled with the given title, then hands
 * the saved text to the presenter. The input field and a character counter sit in a vertical
 * layout that becomes the dialog's view. The positive button is fetched after show(), so the
 * text-change subscription can enable or disable it and recolor the counter. That subscription
 * lives in a CompositeDisposable, which is disposed when the dialog is dismissed.
 */
package com.vk.profile.ui.f

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.drawable.VkUiDrawableHelper
import com.vk.core.extensions.applyPadding
import com.vk.core.extensions.disposeWith
import com.vk.core.extensions.setTopPadding
import com.vk.core.extensions.textChangeEvents
import com.vk.core.ui.edittext.PlainEditText
import com.vk.core.util.KeyboardUtils
import com.vk.core.util.Screen
import com.vk.core.extensions.TextViewExt
import com.vk.extensions.updatePadding
import com.vk.profile.presenter.BaseProfilePresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * Does not clamp, so 12 gives "12/140" and 150 gives "150/140".
 */
private fun formatCounter(counterInput: Int): String = "$counterInput/140"

fun showEditDialog(context: Context, presenter: BaseProfilePresenter<*>, title: CharSequence) {

    // Collects the text-change subscription so the dismiss listener can release it.
    val disposer = CompositeDisposable()

    val input = PlainEditText(context).apply {
        setLines(2)
        gravity = Gravity.TOP or Gravity.START
        setText(title)
        // Puts the cursor after the prefilled text.
        setSelection(title.length)
        applyPadding(Screen.dp(12))
        background = VkUiDrawableHelper.createBackground(context)
        requestFocus()
    }

    val counterView = TextView(context).apply {
        // Seeded from the prefilled text, so the counter is right before any edit event arrives.
        text = formatCounter(input.length())
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            this.gravity = Gravity.RIGHT
        }

        setTopPadding(Screen.dp(8))
    }


    val textLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(input)
        addView(counterView)
        updatePadding(
            Screen.dp(24),
            Screen.dp(16),
            Screen.dp(24)
        )
    }

    val builder = VkAlertDialog.Builder(context)

    builder.setTitle(R.string.profile_status_set)
    builder.setView(textLayout)
    // Reads whatever text the field holds at the moment Save is pressed.
    builder.setPositiveButton(R.string.save, { _, _ ->
        presenter.onTextEntered(input.text.toString())
    })
    // A null listener means Cancel only dismisses the dialog.
    builder.setNegativeButton(R.string.cancel, null)
    val dlg = builder.show()
    // Fetched after show(), because that is when the dialog's buttons exist.
    val positiveBtn = dlg.getButton(DialogInterface.BUTTON_POSITIVE)

    // updates the counter and blocks saving above 140 characters
    input.textChangeEvents().subscribe {
        counterView.text = formatCounter(it.length)
        // Exactly 140 characters still allows saving; 141 disables Save.
        if (it.length > 140) {
            positiveBtn.isEnabled = false
            TextViewExt.setTextColorAttr(counterView, R.attr.destructive)
        } else {
            positiveBtn.isEnabled = true
            TextViewExt.setTextColorAttr(counterView, R.attr.text_secondary)
        }
    }.disposeWith(disposer)

    // Deferred with post so the keyboard request runs after the current message, once the view is
    // in the shown dialog.
    input.post {
        KeyboardUtils.showKeyboard(input)
    }
    // Dismissal covers Save, Cancel and cancelling the dialog, so the subscription is released
    // however the dialog closes.
    dlg.setOnDismissListener {
        disposer.dispose()
    }
}
