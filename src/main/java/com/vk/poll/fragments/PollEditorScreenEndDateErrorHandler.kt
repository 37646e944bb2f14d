package com.vk.poll.fragments

import com.vk.api.base.showToastErrorMessage
import com.vk.api.sdk.exceptions.VKApiExecutionException

/**
 * Handles the API error raised when the poll end date is not in the future.
 * Returns true when the error was recognised and shown.
 */
internal object PollEditorScreenEndDateErrorHandler : (VKApiExecutionException) -> Boolean {

    override fun invoke(e: VKApiExecutionException): Boolean {
        val str = "end_date should be greater than"
        // Both checks are needed: only code 100 whose message contains the end-date phrase counts,
        // and a null message is treated as not handled.
        val handled = e.code == 100 && e.message?.contains(str) == true
        if (handled) {
            e.showToastErrorMessage(PollEditorScreenEndDateErrorMessage)
        }
        // False lets the caller fall through to its other error handling.
        return handled
    }
}
