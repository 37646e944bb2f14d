/*
 * Lists AuthorItems with photo, name and selection state through a single holder type. The adapter
 * keeps no selection of its own: a new choice means changing isSelected on the items and
 * rebinding. Each holder's click listener is set once and passes along whichever item was last
 * bound to it.
 */
package com.vk.stories.a1

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.common.recycler.RecyclerItem
import com.vk.imageloader.view.VKImageView
import com.vk.lists.SimpleAdapter

/** The authors a story can be published as, in a row: photo and name, the selected one marked; a tap picks one. */
class StoryAuthorsAdapter(private val onClick: (AuthorItem) -> Unit) : SimpleAdapter<RecyclerItem, RecyclerHolder<AuthorItem>>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerHolder<AuthorItem>(R.layout.story_author_item, parent) {
        private val photo = itemView.findViewById<VKImageView>(R.id.photo)
        private val name = itemView.findViewById<TextView>(R.id.title)

        init {
            // A tap with no bound item does nothing.
            itemView.setOnClickListener { item?.let(onClick) }
        }

        override fun bind(item: AuthorItem) {
            photo.load(item.photo)
            name.text = item.name
            // The selected look comes from the item view's selected state.
            itemView.isSelected = item.isSelected
        }
    }

    /**
     * The list is typed as RecyclerItem, so each position is cast to AuthorItem before binding.
     */
    override fun onBindViewHolder(holder: RecyclerHolder<AuthorItem>, position: Int) = holder.bindItem(getItem(position) as AuthorItem)
}
