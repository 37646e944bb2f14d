package com.vk.core.dialogs.bottomsheet

import android.content.Context
import android.content.DialogInterface
import com.dalsaza.lite.R
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.ContextThemeWrapper
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dalsaza.lite.k0.VKBottomSheetDialog
import com.vk.core.drawable.RecoloredDrawable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen

/**
 * A sheet from the bottom of the screen with an icon, a title and up to two buttons, a tap on one closing it;
 * or with a title, an icon at its end, a content view and a view kept at the bottom.
 */
class ModalBottomSheet private constructor(context: Context) : VKBottomSheetDialog(context) {
    private var content: View? = null
    private var endTitle: View? = null

    /** Shows or hides the text at the title's end. */
    fun setEndTitleVisibility(visibility: Int) {
        endTitle?.visibility = visibility
    }

    /** The view that the builder was given. */
    fun getContentView(): View = content!!

    /** The content's message text (android.R.id.message). */
    fun getTextView(): TextView = getContentView().findViewById(android.R.id.message)

    /** The content's row of buttons (R.id.buttons). */
    fun getButtonsContainer(): ViewGroup? = getContentView().findViewById(R.id.buttons)

    class Builder(private val context: Context) {
        private var title: String? = null
        @DrawableRes
        private var icon = 0
        private val buttons = ArrayList<Triple<Int, Int, ModalDialogInterface.OnClickListener>>()
        private var contentView: View? = null
        private var bottomView: View? = null
        private var endIcon: Drawable? = null
        @StringRes
        private var endTitle = 0
        private var endTint = 0
        private var onShow: (() -> Unit)? = null
        private var onEndIconClick: (() -> Unit)? = null
        private var onStartIconClick: (() -> Unit)? = null
        @AttrRes
        private var themeAttr = 0
        private var adjustResize = false
        private var snapStrategy: AbstractContentSnapStrategy? = null
        private var expanded = false
        @AttrRes
        private var backgroundAttr = 0
        private var backgroundColor: Int? = null
        private var contentPadding = 0
        private var fullScreen = false
        private var expandable = true
        private var onDismiss: (() -> Unit)? = null
        private var cancelable = true
        private var onKey: DialogInterface.OnKeyListener? = null

        fun setTitle(@StringRes title: Int) = apply { this.title = context.getString(title) }

        fun setTitle(title: String) = apply { this.title = title }

        /** A view shown instead of the icon, title and buttons. */
        fun setContentView(view: View) = apply { contentView = view }

        /** A list of the adapter's rows as the content. */
        fun setAdapter(adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>) = setContentView(androidx.recyclerview.widget.RecyclerView(context).also {
            it.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            it.adapter = adapter
        })

        /** A view kept at the bottom of the screen below the content. */
        fun setBottomView(view: View) = apply { bottomView = view }

        /** An icon at the end of the title, in the theme's colour of attr once set. */
        fun setEndIcon(icon: Drawable) = apply {
            endIcon = if (endTint != 0) RecoloredDrawable(icon, VKThemeHelper.resolveColor(endTint)) else icon
        }

        /** The end's icon, or its text, in the theme's colour of attr. */
        fun setEndIconTintAttr(@AttrRes attr: Int) = apply {
            endTint = attr
            endIcon = endIcon?.let { RecoloredDrawable(it, VKThemeHelper.resolveColor(attr)) }
        }

        /** A text at the end of the title (with a content view), which the end's listener takes. */
        fun setEndTitle(@StringRes title: Int) = apply { endTitle = title }

        /** Run once the sheet shows. */
        fun setOnShow(listener: () -> Unit) = apply { onShow = listener }

        fun setOnEndIconClickListener(listener: () -> Unit) = apply { onEndIconClick = listener }

        /** A back arrow at the start of the title (with a content view), which runs the listener. */
        fun setOnStartIconClick(listener: () -> Unit) = apply { onStartIconClick = listener }

        /** The sheet's theme: the style that attr names in the context's theme, when it names one. */
        fun setThemeAttr(@AttrRes attr: Int) = apply { themeAttr = attr }

        /** Whether the window shrinks above the keyboard, so the content's fields stay in sight. */
        fun setAdjustResize(adjustResize: Boolean) = apply { this.adjustResize = adjustResize }

        fun setContentSnapStrategy(strategy: AbstractContentSnapStrategy) = apply { snapStrategy = strategy }

        /** The content's background, in the theme's colour of attr. */
        fun setBackgroundAttr(@AttrRes attr: Int) = apply { backgroundAttr = attr }

        /** The content's background colour. */
        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

        /** Space around the title and the content (pixels). */
        fun setContentPadding(padding: Int) = apply { contentPadding = padding }

        /** Covers the whole screen, its status bar too. */
        fun setFullScreen(fullScreen: Boolean) = apply { this.fullScreen = fullScreen }

        /** false: the sheet opens at its content's whole height, with no half stop to pull up from. */
        fun setExpandable(expandable: Boolean) = apply { this.expandable = expandable }

        fun setOnDismissListener(listener: () -> Unit) = apply { onDismiss = listener }

        /** Opens the sheet at its full height. */
        fun setExpanded(expanded: Boolean) = apply { this.expanded = expanded }

        fun setIcon(@DrawableRes icon: Int) = apply { this.icon = icon }

        fun setPositiveButton(@StringRes text: Int, listener: ModalDialogInterface.OnClickListener) =
            apply { buttons.add(Triple(ModalDialogInterface.BUTTON_POSITIVE, text, listener)) }

        fun setNegativeButton(@StringRes text: Int, listener: ModalDialogInterface.OnClickListener) =
            apply { buttons.add(Triple(ModalDialogInterface.BUTTON_NEGATIVE, text, listener)) }

        /** Whether back, a tap outside or a drag closes it. */
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setOnKeyListener(listener: DialogInterface.OnKeyListener) = apply { onKey = listener }

        fun show() = build().also { it.show() }

        /** The sheet, to be shown. */
        fun build(): ModalBottomSheet {
            val theme = TypedValue().takeIf { themeAttr != 0 && context.theme.resolveAttribute(themeAttr, it, true) }?.resourceId ?: 0
            val sheet = ModalBottomSheet(if (theme != 0) ContextThemeWrapper(context, theme) else context)
            if (adjustResize) sheet.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            onShow?.let { listener -> sheet.setOnShowListener { listener() } }
            onDismiss?.let { listener -> sheet.setOnDismissListener { listener() } }
            sheet.setCancelable(cancelable)
            onKey?.let { sheet.setOnKeyListener(it) }
            contentView?.let { return buildContent(sheet, it) }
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
            return sheet
        }

        private fun buildContent(sheet: ModalBottomSheet, view: View): ModalBottomSheet {
            val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val header = LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(Screen.dp(16), Screen.dp(8), Screen.dp(8), Screen.dp(8))
            }
            onStartIconClick?.let { listener ->
                header.addView(ImageView(context).apply {
                    setImageResource(R.drawable.vk_icon_arrow_back_24)
                    setOnClickListener { listener() }
                })
            }
            header.addView(TextView(context).apply { text = title }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            endIcon?.let { icon ->
                header.addView(ImageView(context).apply {
                    setImageDrawable(icon)
                    setOnClickListener { onEndIconClick?.invoke() }
                })
            }
            if (endTitle != 0) {
                sheet.endTitle = TextView(context).apply {
                    setText(endTitle)
                    if (endTint != 0) setTextColor(VKThemeHelper.resolveColor(endTint))
                    setOnClickListener { onEndIconClick?.invoke() }
                }.also(header::addView)
            }
            content.addView(header)
            content.addView(view)
            sheet.content = view
            sheet.setContentView(content)
            bottomView?.let(sheet::setFooterView)
            if (backgroundAttr != 0) content.setBackgroundColor(VKThemeHelper.resolveColor(backgroundAttr))
            backgroundColor?.let(content::setBackgroundColor)
            content.setPadding(contentPadding, contentPadding, contentPadding, contentPadding)
            if (fullScreen) {
                sheet.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                content.minimumHeight = context.resources.displayMetrics.heightPixels
            }
            snapStrategy?.let {
                val height = context.resources.displayMetrics.heightPixels
                sheet.setPeekHeight(it.computeSnapOffset(height, height, 0))
                // The open sheet's top rests at the expanded offset; one that doesn't collapse closes from there.
                val container = sheet.findViewById<View>(R.id.design_bottom_sheet)!!
                it.computeExpandedOffset(height, height, 0).takeIf { offset -> offset > 0 }?.let { offset -> container.layoutParams.height = height - offset }
                BottomSheetBehavior.from(container).skipCollapsed = !it.isCollapsible
                if (!it.isCollapsible) sheet.setBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
            }
            if (expanded || !expandable) sheet.setBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
            return sheet
        }
    }
}
