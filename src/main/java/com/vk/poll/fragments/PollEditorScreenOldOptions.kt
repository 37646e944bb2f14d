package com.vk.poll.fragments

import com.vk.dto.polls.PollOption
import kotlin.jvm.internal.Lambda

/**
 * Maps a poll option to its id.
 */
internal object PollEditorScreenOldOptions : Lambda<Int>(1), (PollOption) -> Int {

    override fun invoke(option: PollOption): Int {
        return option.id
    }
}
