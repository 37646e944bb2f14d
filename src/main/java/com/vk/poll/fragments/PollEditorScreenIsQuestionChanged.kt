/*
 * Reports whether the screen's question text no longer equals the poll's question.
 */
package com.vk.poll.fragments

import com.vk.dto.polls.Poll

internal class PollEditorScreenIsQuestionChanged(
    private val poll: Poll,
    private val screen: PollEditorScreen
) : () -> Boolean {

    override fun invoke(): Boolean {
        return PollEditorScreen.getQuestion(screen) != poll.question
    }
}
