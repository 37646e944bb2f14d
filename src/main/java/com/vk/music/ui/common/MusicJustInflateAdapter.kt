/*
 * Shows a single row inflated from the layout and never binds data to it; subclasses override
 * onCreated to wire that row up once.
 */
package com.vk.music.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of one row: the layout, as it is inflated. */
open class MusicJustInflateAdapter(private val layout: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected open fun onCreated(view: View) {}

    override fun getItemCount() = 1

    /**
     * The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract, and
     * onCreated runs before the holder is returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}.also { onCreated(it.itemView) }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
