/*
 * Wraps the platform checkbox so its title and listener are set through the same method names as
 * the switch row.
 */
package com.vk.common.view.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox

/** A setting that is on or off, under its title. */
class SettingsCheckBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatCheckBox(context, attrs) {
    fun setTitle(title: String) {
        text = title
    }

    /**
     * Passes the listener straight to the checkbox, so it also fires when code changes the checked
     * state.
     */
    fun setOnCheckedChangesListener(listener: CompoundButton.OnCheckedChangeListener) = setOnCheckedChangeListener(listener)
}
