/*
 * Names the contexts a story load can run in and maps text values onto them.
 */
package com.vk.stories

enum class LoadContext {
    STORY,
    ALL,
    NEW,
    OWNER,
    ALL_BY_SINGLE_STORY;

    companion object {

        /**
         * "new", "all" and "owner" map directly; null and any other string fall back to STORY, and
         * no string yields ALL_BY_SINGLE_STORY.
         */
        fun fromValue(value: String?): LoadContext {
            return when (value) {
                "new" -> NEW
                "all" -> ALL
                "owner" -> OWNER
                else -> STORY
            }
        }
    }
}
