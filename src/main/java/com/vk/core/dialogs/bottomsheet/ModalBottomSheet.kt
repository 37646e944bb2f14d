package com.vk.core.dialogs.bottomsheet

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dalsaza.lite.k0.VKBottomSheetDialog
import com.vk.core.util.Screen

/** A sheet from the bottom of the screen with an icon, a title and up to two buttons; a tap on one closes it. */
class ModalBottomSheet private constructor(context: Context) : VKBottomSheetDialog(context) {
    class Builder(private val context: Context) {
        private var title: String? = null
        @DrawableRes
        private var icon = 0
        private val buttons = ArrayList<Triple<Int, Int, ModalDialogInterface.OnClickListener>>()

        fun setTitle(@StringRes title: Int) = apply { this.title = context.getString(title) }

        fun setIcon(@DrawableRes icon: Int) = apply { this.icon = icon }

        fun setPositiveButton(@StringRes text: Int, listener: ModalDialogInterface.OnClickListener) =
            apply { buttons.add(Triple(ModalDialogInterface.BUTTON_POSITIVE, text, listener)) }

        fun setNegativeButton(@StringRes text: Int, listener: ModalDialogInterface.OnClickListener) =
            apply { buttons.add(Triple(ModalDialogInterface.BUTTON_NEGATIVE, text, listener)) }

        fun show(): ModalBottomSheet {
            val sheet = ModalBottomSheet(context)
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(Screen.dp(16), Screen.dp(16), Screen.dp(16), Screen.dp(16))
            }
            if (icon != 0) content.addView(ImageView(context).apply { setImageResource(icon) })
            title?.let { content.addView(TextView(context).apply { text = it }) }
            buttons.sortedBy { it.first }.forEach { (which, text, listener) ->
                content.addView(Button(context).apply {
                    setText(text)
                    setOnClickListener {
                        listener.onClick(which)
                        sheet.dismiss()
                    }
                })
            }
            sheet.setContentView(content)
            sheet.show()
            return sheet
        }
    }
}
