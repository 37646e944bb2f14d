/*
 * An empty view, 8dp tall and as wide as its list, used as a spacer row. createHolder wraps a new
 * one in a ViewHolder that binds nothing.
 */
package com.vk.common.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen

/** An empty gap of 8dp between a list's rows. */
class Transparent8DpView(context: Context) : View(context) {
    init {
        // RecyclerView.LayoutParams are used so the list applies this height as given.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(8))
    }

    companion object {
        fun createHolder(context: Context): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(Transparent8DpView(context)) {}
    }
}
