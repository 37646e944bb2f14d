package com.vk.dto.account

/** The account's audio ad settings. */
class AudioAdConfig {
    /** Where an ad plays: before, within or after a track. */
    enum class Type { PREROLL, MIDROLL, POSTROLL }
}
