package com.dalsaza.lite.ui.holder

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

/** A list row (inflated from its layout, or a view made for it) that shows one item of type T. */
abstract class RecyclerHolder<T>(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
    constructor(@LayoutRes layout: Int, parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    /** Over a view made for it. */
    constructor(view: android.view.View, parent: ViewGroup) : this(view)

    private var boundItem: T? = null

    /** The item shown, kept by bindItem. */
    @Suppress("UNCHECKED_CAST")
    protected val item: T
        get() = boundItem as T

    val resources: Resources
        get() = itemView.resources

    fun getContext(): Context = itemView.context

    fun getString(@StringRes id: Int): String = itemView.context.getString(id)

    fun bindItem(item: T) {
        boundItem = item
        bind(item)
    }

    abstract fun bind(item: T)
}
