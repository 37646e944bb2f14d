package com.vk.stories.util

/** Helpers of the stories' views. */
object StoriesUtil {
    /** The container of that unique id in the list, if it is there. */
    @JvmStatic
    fun findByUniqueId(list: List<com.vk.dto.stories.model.StoriesContainer>, uniqueId: String) = list.firstOrNull { it.getUniqueId() == uniqueId }

    /** A count as a badge shows it: thousands as "K". */
    fun formatCount(count: Int) = if (count < 1000) count.toString() else "${count / 1000}K"
}
