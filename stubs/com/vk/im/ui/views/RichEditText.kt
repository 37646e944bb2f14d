package com.vk.im.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** Stand-in for the messenger UI's text field: an edit text that tells where its cursor or selection moves. */
class RichEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    interface SelectionChangeListener {
        fun onSelectionChanged(start: Int, end: Int)
    }

    private var selectionListener: SelectionChangeListener? = null

    fun setSelectionChangeListener(listener: SelectionChangeListener?) {
        selectionListener = listener
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        selectionListener?.onSelectionChanged(selStart, selEnd)
    }
}
