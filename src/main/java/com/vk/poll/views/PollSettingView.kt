/*
 * A clickable settings row made of a checkbox and a title label, where tapping anywhere on the row
 * flips the checkbox. Both constructors repeat the same inflation and wiring. The attribute-set
 * constructor also reads the title from the first attribute of the PollSettingView styleable.
 * setEnabledState enables or disables the row, checkbox and title together.
 * setOnCheckedChangeListener reports every state change, whatever caused it.
 */
package com.vk.poll.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.StyleableAttrs

class PollSettingView : LinearLayout {
    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
        setBackgroundResource(R.drawable.poll_setting_background)
        LayoutInflater.from(context).inflate(R.layout.poll_setting_view, this)
        checkBox = findViewById(R.id.poll_option_checkbox)
        titleView = findViewById(R.id.poll_option_tv)
        // Flipping the checkbox here also fires any listener set through
        // setOnCheckedChangeListener.
        setOnClickListener {
            checkBox.isChecked = !checkBox.isChecked
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = HORIZONTAL
        setBackgroundResource(R.drawable.poll_setting_background)
        LayoutInflater.from(context).inflate(R.layout.poll_setting_view, this)
        checkBox = findViewById(R.id.poll_option_checkbox)
        titleView = findViewById(R.id.poll_option_tv)
        setOnClickListener {
            checkBox.isChecked = !checkBox.isChecked
        }
        val theme = context.theme
        val typedArray = theme.obtainStyledAttributes(attrs, StyleableAttrs.PollSettingView, 0, 0)
        try {
            // A missing attribute yields null, which leaves the title empty.
            titleView.text = typedArray.getString(0)
        } finally {
            // Runs in finally so the typed array is recycled even if setting the text throws.
            typedArray.recycle()
        }
    }

    private val checkBox: CheckBox
    private val titleView: TextView

    fun isChecked(): Boolean = checkBox.isChecked

    /**
     * Works even while the row is disabled, and fires the checked-change listener only when the
     * value actually changes.
     */
    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }

    fun setEnabledState(enabled: Boolean) {
        // A disabled checkbox ignores direct taps on itself, separate from the row click handled
        // below.
        checkBox.isEnabled = enabled
        isEnabled = enabled
        titleView.isEnabled = enabled
        // The row click handler is removed when disabled; calling setEnabledState(true)
        // restores tap-to-toggle.
        if (enabled) {
            setOnClickListener { checkBox.isChecked = !checkBox.isChecked }
        } else {
            setOnClickListener(null)
        }
    }

    /**
     * Replaces any earlier listener. It fires for row taps, direct checkbox taps and setChecked
     * calls alike.
     */
    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        checkBox.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
    }
}
