/*
 * A horizontal row of two platform buttons, cancel then save, each half the row's width. The host
 * sets their click listeners.
 */
package com.vk.common.view

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.dalsaza.lite.R

/** A bottom sheet's row of two buttons: cancel and save. */
class VKBottomSheetButtonsView(context: Context) : LinearLayout(context) {
    private val negative = Button(context).apply { setText(R.string.cancel) }
    private val positive = Button(context).apply { setText(R.string.save) }

    init {
        // Width 0 with weight 1 on both buttons splits the row's width evenly, whatever the
        // lengths of their labels.
        addView(negative, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(positive, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * Each setter replaces that button's previous listener.
     */
    fun setNegativeClickListener(listener: View.OnClickListener) = negative.setOnClickListener(listener)

    fun setPositiveClickListener(listener: View.OnClickListener) = positive.setOnClickListener(listener)
}
