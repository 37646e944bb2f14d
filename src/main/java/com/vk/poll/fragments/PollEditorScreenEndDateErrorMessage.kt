package com.vk.poll.fragments


/**
 * Supplies the string resource shown for an invalid poll end date.
 */
internal object PollEditorScreenEndDateErrorMessage : (Throwable) -> Int {

    /**
     * Any throwable maps to the same generic error resource; the throwable is not inspected.
     */
    override fun invoke(e: Throwable): Int {
        return R.string.error
    }
}
