package com.vk.poll.fragments

import com.vk.dto.polls.PhotoPoll
import com.vk.dto.polls.Poll

/**
 * Checks whether the selected background differs from the poll's one.
 * Photo backgrounds are compared with the second id of the pair, others with the first.
 */
internal class PollEditorScreenIsBackgroundChanged(
    private val poll: Poll,
    private val screen: PollEditorScreen
) : () -> Boolean {

    override fun invoke(): Boolean {
        // The first id of the pair is for ordinary backgrounds and the second for photo ones.
        val (backgroundId, photoBackgroundId) = PollEditorScreen.getSelectedBackgroundIds(screen)
        if (poll.background !is PhotoPoll) {
            val background = poll.background
            // A missing background counts as id 0, so a selected id of 0 against a poll with no
            // background is not a change.
            if (backgroundId != (background?.id ?: 0)) {
                return true
            }
        } else {
            val photoBackground = poll.background
            // This branch also runs when the background is null, comparing the photo id against 0.
            if (photoBackgroundId != (photoBackground?.id ?: 0)) {
                return true
            }
        }
        return false
    }
}
