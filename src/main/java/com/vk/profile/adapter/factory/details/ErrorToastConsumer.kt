/*
 * Shows the same generic action_error toast for whatever Throwable is received, through one shared
 * instance.
 */
package com.vk.profile.adapter.factory.details

import com.vk.core.util.ToastUtils
import com.dalsaza.lite.R
import io.reactivex.functions.Consumer

internal class ErrorToastConsumer<T> : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        showError(throwable)
    }

    private fun showError(error: Throwable) = ToastUtils.showToast(R.string.action_error)

    companion object {
        val instance = ErrorToastConsumer<Any>()
    }
}
