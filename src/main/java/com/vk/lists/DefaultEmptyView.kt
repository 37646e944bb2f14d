/*
 * Builds a centred, full-width text row for an empty list, with 48 dp of padding above and below.
 */
package com.vk.lists

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/** The row of an empty list: its icon over its text. */
object DefaultEmptyView {
    fun createHolder(context: Context, icon: Int, text: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        setPadding(0, Screen.dp(48), 0, Screen.dp(48))
        // The icon is a drawable resource id drawn above the text; 0 leaves no icon.
        setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        setText(text)
    }) {}
}
