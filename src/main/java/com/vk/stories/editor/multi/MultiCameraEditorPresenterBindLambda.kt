/*
 * Callback for an indexed pass over picker items: it marks a MultiStoryItem selected exactly when
 * its index equals currentIndex, counts a null index as unselected, and notifies the presenter's
 * dataSet for that position only when the selection actually changed.
 */
package com.vk.stories.editor.multi

import com.vk.common.list.RecyclerItem
import com.vk.stories.editor.multi.picker.items.MultiStoryItem

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class MultiCameraEditorPresenterBindLambda constructor(private val currentIndex: Int,
                                                                private val presenter: MultiCameraEditorPresenter)
    : Lambda<Unit>(2), Function2<Int?, RecyclerItem?, Unit> {

    override fun invoke(p1: Int?, p2: RecyclerItem?) = updateItemSelection(p1, p2)

    private fun updateItemSelection(integer: Int?, item: RecyclerItem?) {
        val itemSelected = integer?.let { integer == currentIndex } ?: false
        if (item is MultiStoryItem && item.isSelected != itemSelected) {
            item.isSelected = itemSelected
            presenter.dataSet?.notifyItemChanged(integer!!)
        }
    }
}
