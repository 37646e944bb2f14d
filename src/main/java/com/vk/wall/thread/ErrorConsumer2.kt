/*
 * Shows a failed stream's error to the user: ApiUtils.showError handles VKApiExecutionException,
 * and any other throwable falls back to the generic loading error toast.
 */
package com.vk.wall.thread

import com.vk.api.base.ApiUtils
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ToastUtils
import com.dalsaza.lite.R
import io.reactivex.functions.Consumer

internal object ErrorConsumer2 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (t is VKApiExecutionException) {
            ApiUtils.showError(AppContextHolder.context, t)
        } else {
            ToastUtils.showToast(R.string.loading_error)
        }
    }
}
