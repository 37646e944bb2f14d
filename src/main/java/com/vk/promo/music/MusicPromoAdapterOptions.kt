/*
 * Binds each promo option into one inflated row: its text and leading icon come from the option's
 * resource ids, and a trailing check appears only on options that free listening lacks.
 */
package com.vk.promo.music

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R

/** The promo's options, each with its icon; those only the subscription gives are marked with a check. */
class MusicPromoAdapterOptions(private val options: List<MusicPromoOption>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = options.size

    /**
     * ViewHolder is abstract, hence the empty anonymous subclass. The binding's cast needs the row
     * layout's root to be a TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.music_promo_item_option, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val option = options[position]
        (holder.itemView as TextView).apply {
            setText(option.text)
            // A 0 leaves that side empty, so free options get no check.
            setCompoundDrawablesRelativeWithIntrinsicBounds(option.icon, 0, if (option.isFree) 0 else R.drawable.ic_check_circle_outline_28, 0)
        }
    }
}
