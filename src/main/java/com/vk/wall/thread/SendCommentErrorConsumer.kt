/*
 * Reports a failed comment send. API execution errors go to handleError with a handler that calls
 * ApiUtils.showError, and other throwables show the generic loading error toast.
 */
package com.vk.wall.thread

import com.vk.api.base.ApiUtils
import com.vk.api.base.handleError
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ToastUtils
import com.vk.sharing.target.GroupsForCommentsImpersonation
import com.dalsaza.lite.R
import io.reactivex.functions.Consumer

internal class SendCommentErrorConsumer (private val flag: Int) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (t is VKApiExecutionException) {
            t.handleError { ApiUtils.showError(AppContextHolder.context, it); true }
        } else {
            ToastUtils.showToast(R.string.loading_error)
        }
        // This check follows both error paths, so any nonzero flag resets the
        // GroupsForCommentsImpersonation singleton.
        if (flag != 0) {
            GroupsForCommentsImpersonation.getInstance().reset()
        }
    }
}
