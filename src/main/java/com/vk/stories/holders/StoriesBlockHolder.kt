package com.vk.stories.holders

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.events.listeners.NotificationListener
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.dto.stories.model.StoriesContainer
import com.vk.stories.StoriesController
import com.vk.stories.view.a2.AbstractStoryRectPreview
import com.vk.stories.view.a2.StoryDiscoverPreview

/**
 * The feed's stories row: the "+" tile (StoriesActionHolder), then a tile a container that
 * StoriesController loaded. A container whose stories were deleted (event 114) leaves the row; a
 * tapped one counts as seen.
 */
class StoriesBlockHolder(parent: ViewGroup, private val trackCode: String) :
    RecyclerHolder<List<StoriesContainer>>(RecyclerView(parent.context), parent), StoriesBlockHolder.StoriesBlockCallback, StoryClickListener {

    /** What a tile asks of its row. */
    interface StoriesBlockCallback {
        /** The containers loaded, null before the first load. */
        fun getContainers(): List<StoriesContainer>?

        /** The containers the row shows. */
        val list: List<StoriesContainer>

        /** Brings the container of this unique id into view. */
        fun scrollToStory(id: String)
    }

    private val info = StoryInfoHolder.currentExperimentInfo()
    private val recycler = itemView as RecyclerView
    private var containers: ArrayList<StoriesContainer>? = null
    override val list = ArrayList<StoriesContainer>()

    private val adapter = object : RecyclerView.Adapter<RecyclerHolder<StoriesContainer>>() {
        override fun getItemCount() = list.size + 1

        override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerHolder<StoriesContainer> = if (viewType == 0) {
            StoriesActionHolder.create(group, info, trackCode)
        } else {
            StoriesItemHolder(tile(group.context), group, this@StoriesBlockHolder, info, this@StoriesBlockHolder, StoriesController.SourceType.LIST, trackCode)
        }

        override fun onBindViewHolder(holder: RecyclerHolder<StoriesContainer>, position: Int) {
            if (position > 0) holder.bindItem(list[position - 1])
        }
    }

    private val deletedListener = NotificationListener { _, _, container ->
        containers?.remove(container)
        if (list.remove(container)) adapter.notifyDataSetChanged()
    }

    init {
        recycler.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        recycler.adapter = adapter
        StoriesController.getNotificationCenter().addListener(114, deletedListener)
    }

    private fun tile(context: Context): FrameLayout =
        if (info.viewType == StoryInfoHolder.ViewType.DISCOVER) StoryDiscoverPreview(context) else StoryTile(context)

    override fun bind(item: List<StoriesContainer>) {
        containers = ArrayList(item)
        list.clear()
        list.addAll(item)
        adapter.notifyDataSetChanged()
    }

    override fun getContainers(): List<StoriesContainer>? = containers

    override fun scrollToStory(id: String) {
        val index = list.indexOfFirst { it.uniqueId == id }
        if (index >= 0) recycler.scrollToPosition(index + 1)
    }

    override fun onStoryClick(container: StoriesContainer) {
        container.storyEntries.forEach { it.seen = true }
        adapter.notifyItemChanged(list.indexOf(container) + 1)
    }

    /** The row stops hearing of deletions. */
    fun release() = StoriesController.getNotificationCenter().removeListener(deletedListener)

    /** A container's tile: its story's picture under the owner's name. */
    private class StoryTile(context: Context) : AbstractStoryRectPreview(context, R.layout.story_rect_preview) {
        init {
            layoutParams = RecyclerView.LayoutParams(resources.getDimensionPixelSize(R.dimen.story_cover_width), resources.getDimensionPixelSize(R.dimen.story_cover_height))
        }
    }
}
