/*
 * Callback for a pass over RecyclerItems that increments the shared IntRef once for each
 * MultiStoryItem it receives and ignores every other item.
 */
package com.vk.stories.editor.multi

import com.vk.common.list.RecyclerItem
import com.vk.stories.editor.multi.picker.items.MultiStoryItem

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class CountStoryItemLambda(private val count: Ref.IntRef) : Lambda<Unit>(1), Function1<RecyclerItem?, Unit> {
    override fun invoke(p1: RecyclerItem?) = countStoryItem(p1)

    private fun countStoryItem(item: RecyclerItem?) {
        if (item is MultiStoryItem) count.element++
    }
}
