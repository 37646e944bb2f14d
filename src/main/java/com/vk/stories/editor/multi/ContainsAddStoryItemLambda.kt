/*
 * Callback for a pass over RecyclerItems that sets the shared BooleanRef to true once any
 * MultiAddStoryItem is seen; it never sets it back to false.
 */
package com.vk.stories.editor.multi

import com.vk.common.list.RecyclerItem
import com.vk.stories.editor.multi.picker.items.MultiAddStoryItem

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class ContainsAddStoryItemLambda(private val result: Ref.BooleanRef) : Lambda<Unit>(1), Function1<RecyclerItem?, Unit> {
    override fun invoke(p1: RecyclerItem?) = markIfAddStoryItem(p1)

    private fun markIfAddStoryItem(item: RecyclerItem?) {
        if (item is MultiAddStoryItem) result.element = true
    }
}
