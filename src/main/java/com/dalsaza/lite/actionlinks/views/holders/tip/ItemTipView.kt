/*
 * Lays out an icon, a bold centred title, a centred description and a button in a vertical column.
 * setTip decides, part by part, whether each one shows, and it rewires the button's click each
 * time it is called.
 */
package com.dalsaza.lite.actionlinks.views.holders.tip

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen

/** The tip: each part shown only when given; the button is shown for an action and a label. */
class ItemTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), ItemTipViewContract, ItemTip.View {
    private var presenter: ItemTip? = null
    private val icon = ImageView(context)
    private val title = TextView(context).apply { setTypeface(typeface, Typeface.BOLD); gravity = Gravity.CENTER }
    private val description = TextView(context).apply { gravity = Gravity.CENTER }
    private val button = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(Screen.dp(24), Screen.dp(24), Screen.dp(24), Screen.dp(24))
        // All four children are added once, in this order. setTip only switches their visibility,
        // so the order on screen never changes.
        listOf(icon, title, description, button).forEach { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
    }

    override fun setPresenter(presenter: ItemTip) {
        this.presenter = presenter
    }

    override fun getPresenter() = presenter

    override fun setTip(icon: Int?, title: Int?, description: Int?, button: Int?, action: (() -> Unit)?) {
        this.icon.visibility = if (icon == null) GONE else VISIBLE
        icon?.let(this.icon::setImageResource)
        // The button gets its label only when an action is given. With a label but a null action,
        // takeIf gives null and the button is hidden just like a missing title. For example, a
        // title with a null description shows the title and sets the description to GONE.
        listOf(this.title to title, this.description to description, this.button to button.takeIf { action != null }).forEach { (view, text) ->
            view.visibility = if (text == null) GONE else VISIBLE
            text?.let(view::setText)
        }
        // The listener is replaced on every call, so rebinding without an action leaves a listener
        // that does nothing rather than the previous tip's action.
        this.button.setOnClickListener { action?.invoke() }
    }
}
