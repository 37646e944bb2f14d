package com.vk.stories.util

/** Helpers of the stories' views. */
object StoriesUtil {
    /** The container of that unique id in the list, if it is there. */
    @JvmStatic
    fun findByUniqueId(list: List<com.vk.dto.stories.model.StoriesContainer>, uniqueId: String) = list.firstOrNull { it.getUniqueId() == uniqueId }

    /** The containers the viewer pages from a row's tile: those with stories, the grouped one aside. */
    @JvmStatic
    fun viewerList(list: List<com.vk.dto.stories.model.StoriesContainer>) = list.filter { it.hasStories() && !it.isGrouped }

    /** The viewer's containers from the grouped tile: the grouped communities' one. */
    @JvmStatic
    fun groupedViewerList(list: List<com.vk.dto.stories.model.StoriesContainer>) = list.filter { it.hasStories() && it.isGrouped }

    /** A count as a badge shows it: thousands as "K". */
    fun formatCount(count: Int) = if (count < 1000) count.toString() else "${count / 1000}K"
}
