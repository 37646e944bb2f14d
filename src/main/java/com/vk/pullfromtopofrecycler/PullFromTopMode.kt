package com.vk.pullfromtopofrecycler

/** When the pull entry at the top of the list shows: after a pull, always, or never. */
enum class PullFromTopMode {
    DEFAULT,
    ALWAYS_VISIBLE,
    ALWAYS_HIDDEN
}
