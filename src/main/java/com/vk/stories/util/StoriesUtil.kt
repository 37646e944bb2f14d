package com.vk.stories.util

/** Helpers of the stories' views. */
object StoriesUtil {
    /** A count as a badge shows it: thousands as "K". */
    fun formatCount(count: Int) = if (count < 1000) count.toString() else "${count / 1000}K"
}
