/*
 * Maps each poll option to its integer id.
 */
package com.vk.poll.fragments

import com.vk.dto.polls.PollOption

internal object PollEditorScreenOldOptions : (PollOption) -> Int {

    override fun invoke(option: PollOption): Int {
        return option.id
    }
}
