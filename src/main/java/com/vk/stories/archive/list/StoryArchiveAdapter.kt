/*
 * Turns the data set's rows into views. A type-0 row gets an inflated header holder, and every
 * other row gets a bare image view as tall as the cover dimension. Binding loads the story's image
 * into that view and sets its tap. The view types come from the items themselves, so the header
 * item's type and the check on 0 here must agree.
 */
package com.vk.stories.archive.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.common.recycler.RecyclerItem
import com.vk.dto.stories.model.StoryEntry
import com.vk.imageloader.view.VKImageView
import com.vk.lists.HeaderAdapter
import com.vk.lists.ListDataSet
import com.vk.stories.archive.holders.StoryArchiveHeaderHolder
import com.vk.stories.archive.items.StoryArchiveHeaderItem
import com.vk.stories.archive.items.StoryArchiveItem

/** The archive's rows: the header, then a tile a story (its picture); a tap on a tile hands its story on. */
class StoryArchiveAdapter(dataSet: ListDataSet<RecyclerItem>, private val onClick: (StoryEntry) -> Unit) : HeaderAdapter<RecyclerItem>(dataSet) {
    /** The position of the story's tile, -1 where it is not in the list. */
    fun indexOfStory(id: Int) = (0 until itemCount).indexOfFirst { (getItemAt(it) as? StoryArchiveItem)?.story?.id == id }

    /**
     * The !! fails on a position that has no item; the type is the item's own.
     */
    override fun getCustomItemViewType(position: Int) = getItemAt(position)!!.viewType()

    override fun onCreateCustomVh(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if (viewType == 0) {
        StoryArchiveHeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.story_archive_header, parent, false))
    } else {
        // A plain anonymous holder is enough because the image view is the whole tile, and binding
        // reaches it through itemView.
        object : RecyclerView.ViewHolder(VKImageView(parent.context).apply {
            setBackgroundResource(R.color.black_alpha12)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.story_cover_height))
        }) {}
    }

    override fun onBindCustomVh(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItemAt(position)
        if (holder is StoryArchiveHeaderHolder) {
            holder.bind(item as StoryArchiveHeaderItem)
        } else {
            val story = (item as StoryArchiveItem).story
            (holder.itemView as VKImageView).load(story.getImageUrl(true))
            // The listener is set again on every bind, so a recycled view always taps through to
            // its current story.
            holder.itemView.setOnClickListener { onClick(story) }
        }
    }
}
