package com.vk.poll.fragments

import kotlin.jvm.internal.Lambda

/**
 * Supplies the string resource shown for an invalid poll end date.
 */
internal object PollEditorScreenEndDateErrorMessage : Lambda<Int>(1), (Throwable) -> Int {

    /**
     * Any throwable maps to the same generic error resource; the throwable is not inspected.
     */
    override fun invoke(e: Throwable): Int {
        return R.string.error
    }
}
