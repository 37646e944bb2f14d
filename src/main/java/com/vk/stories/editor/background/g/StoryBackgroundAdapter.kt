/*
 * A list adapter that shows each background as a tile whose background is the background's
 * drawable. A tap passes that background to the callback.
 */
package com.vk.stories.editor.background.g

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.RecyclerItem
import com.vk.lists.HeaderAdapter
import com.vk.lists.ListDataSet
import com.vk.stories.editor.background.StoryBackground

/** The background editor's list: a tile a background; a tap hands it on. */
class StoryBackgroundAdapter(set: ListDataSet<RecyclerItem>, private val onBackgroundHolderClick: (StoryBackground) -> Unit) : HeaderAdapter<RecyclerItem>(set) {
    /**
     * The view type is the item's layout resource, which onCreateCustomVh inflates as it is.
     */
    override fun getCustomItemViewType(position: Int) = getItemAt(position)!!.viewType()

    override fun onCreateCustomVh(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindCustomVh(holder: RecyclerView.ViewHolder, position: Int) {
        // Every custom item is expected to be a StoryBackground. Any other RecyclerItem would fail
        // this cast.
        val background = getItemAt(position) as StoryBackground
        // A new drawable is built on every bind.
        holder.itemView.background = background.toDrawable()
        holder.itemView.setOnClickListener(View.OnClickListener { onBackgroundHolderClick(background) })
    }
}
