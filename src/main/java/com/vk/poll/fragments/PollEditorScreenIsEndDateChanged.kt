/*
 * Reports whether the screen's end date differs from the poll's.
 */
package com.vk.poll.fragments

import com.vk.dto.polls.Poll

internal class PollEditorScreenIsEndDateChanged(
    private val poll: Poll,
    private val screen: PollEditorScreen
) : () -> Boolean {

    override fun invoke(): Boolean {
        val endDate = poll.endDate
        val screenEndDate = PollEditorScreen.getEndDate(screen)
        // A null screen date is compared as 0L.
        return endDate != (screenEndDate ?: 0L)
    }
}
