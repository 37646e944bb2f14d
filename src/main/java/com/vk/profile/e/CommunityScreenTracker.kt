package com.vk.profile.e

import com.vk.profile.data.findCounter

/** The names a community's content sections go by in its screen's events. */
object CommunityScreenTracker {
    /** The block of a section id: content_{id}_{counter key}, as content_3_audio. */
    fun getBlock(sectionId: Int) = "content_${sectionId}_${findCounter(sectionId)?.key}"

    /** The section of a counter key. */
    fun getSection(key: String) = "content_$key"
}
