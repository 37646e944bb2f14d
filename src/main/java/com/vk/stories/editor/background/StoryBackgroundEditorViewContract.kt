package com.vk.stories.editor.background

import com.vk.common.recycler.RecyclerItem
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper

/** The background editor as its presenter drives it: the category's backgrounds in its list, the marked category, and the editor it works for. */
interface StoryBackgroundEditorViewContract {
    var presenter: StoryBackgroundEditorPresenterContract?

    /** Shows the data set in the list, which pages through the builder's loader. */
    fun bindPagination(set: ListDataSet<RecyclerItem>, k: PaginationHelper.Builder): PaginationHelper?

    /** Marks the category's tile ("default", "gradients", "emojies"). */
    fun setSelectedBackground(id: String)

    fun setDefaultButtonVisibility(b: Boolean)

    /** The editor shows the background (null: none). */
    fun showBackground(background: StoryBackground?)

    /** The editor takes the panel away. */
    fun close()
}
