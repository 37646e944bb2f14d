package com.vk.poll.adapters

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty0

/**
 * A row whose item can be chosen: the shared property holds the chosen item (null for the row
 * of no item), a tap stores the row's item in it and the selection mark shows on the chosen row.
 */
abstract class RecyclerHolderSelection<T>(@LayoutRes layout: Int, parent: ViewGroup, property: KProperty<Any?>?) :
    RecyclerHolder<T>(layout, parent) {

    @Suppress("UNCHECKED_CAST")
    protected val selectionProperty: KProperty0<Any?>? = property as KProperty0<Any?>?
    protected val selectionView: View = itemView.findViewById(R.id.poll_background_selection)

    init {
        itemView.setOnClickListener { (selectionProperty as? KMutableProperty0<Any?>)?.set(item.takeUnless { it is Unit }) }
    }

    fun selectedItemProperty(): KProperty0<Any?>? = selectionProperty

    fun setSelected(selected: Boolean) {
        itemView.isSelected = selected
        selectionView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    fun setSelectedState(selected: Boolean) = setSelected(selected)
}
