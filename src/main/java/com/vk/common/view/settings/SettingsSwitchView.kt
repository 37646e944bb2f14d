/*
 * A frame that holds one full-width switch whose text is the title. The frame keeps the last
 * listener it was given, so setChecked can detach it, change the state and reattach it. Changes
 * made through setChecked are therefore not reported, while taps on the switch are.
 */
package com.vk.common.view.settings

import android.content.Context
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import com.vk.core.util.Screen

/** A setting's row: its title and switch. */
class SettingsSwitchView(context: Context) : FrameLayout(context) {
    /**
     * The padding sits inside the full-width switch, so the whole padded row is its touch area.
     */
    private val switch = SwitchCompat(context).apply { setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12)) }

    init {
        addView(switch, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTitle(title: String) {
        switch.text = title
    }

    /** Sets the switch without telling the listener. */
    fun setChecked(checked: Boolean) {
        val listener = this.listener
        // Detaching first stops the isChecked assignment below from calling the listener; with
        // none set, both calls pass null.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = checked
        switch.setOnCheckedChangeListener(listener)
    }

    fun setButtonEnabled(enabled: Boolean) {
        switch.isEnabled = enabled
    }

    /**
     * Read by setChecked to restore the listener; null until setOnCheckedChangesListener is
     * called.
     */
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    fun setOnCheckedChangesListener(listener: (CompoundButton, Boolean) -> Unit) {
        // Stored before it is set, so a later setChecked reattaches this same listener.
        this.listener = CompoundButton.OnCheckedChangeListener(listener)
        switch.setOnCheckedChangeListener(this.listener)
    }
}
