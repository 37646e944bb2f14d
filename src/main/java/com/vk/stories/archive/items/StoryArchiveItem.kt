package com.vk.stories.archive.items

import com.vk.common.recycler.RecyclerItem
import com.vk.dto.stories.model.StoryEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** An archived story's tile; the header over the grid names its month as the list scrolls past it. */
class StoryArchiveItem(val story: StoryEntry) : RecyclerItem() {
    override fun viewType() = 1

    override fun getItemId() = story.id.toLong()

    fun getHeaderTitle(): String = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(Date(story.date * 1000L))
}
