/*
 * Inflates the given layout into the parent without attaching it, and finds its R.id.title text
 * view once. The setTitle overloads and bind all write into that view.
 */
package com.vk.common.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R

/** A section's header row: its title. */
class HeaderHolder(parent: ViewGroup, @LayoutRes layout: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {
    /**
     * Looked up once when the holder is created, so rebinding does not search the row again.
     */
    private val title = itemView.findViewById<TextView>(R.id.title)

    fun setTitle(@StringRes text: Int) = title.setText(text)

    fun setTitle(text: CharSequence) {
        title.text = text
    }

    /** The new rows' header. */
    fun bind(lowerBound: Int?) = setTitle(R.string.notifications_new)
}
