/*
 * An EditText that passes each selection change to an optional listener once the platform has
 * handled it.
 */
package com.vk.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** An edit field that tells where its selection moved. */
open class SelectionChangeEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    interface SelectionChangeListener {
        fun onSelectionChanged(selStart: Int, selEnd: Int)
    }

    var selectionChangeListener: SelectionChangeListener? = null

    /**
     * The listener is called after super, so the field already holds the new selection when the
     * listener reads it. With no listener set, the change goes unreported.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        selectionChangeListener?.onSelectionChanged(selStart, selEnd)
    }
}
