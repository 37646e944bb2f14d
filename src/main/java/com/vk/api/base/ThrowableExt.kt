package com.vk.api.base

import android.widget.Toast
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder

/** Shows an API error to the user. */
object ThrowableExt {
    @JvmStatic
    fun showError(error: VKApiExecutionException) {
        Toast.makeText(AppContextHolder.context, error.errorMsg, Toast.LENGTH_SHORT).show()
    }
}
