package com.vk.api.base

import android.content.Context
import android.widget.Toast
import com.dalsaza.lite.R
import com.vk.api.sdk.exceptions.VKApiExecutionException

/** What an API error says to the user. */
object ApiUtils {
    /** An API error's own message; for any other error the generic one. */
    @JvmStatic
    fun getErrorMessage(context: Context, error: Throwable): String =
        (error as? VKApiExecutionException)?.errorMsg ?: context.getString(R.string.error)

    @JvmStatic
    fun showError(context: Context, error: Throwable) {
        Toast.makeText(context, getErrorMessage(context, error), Toast.LENGTH_SHORT).show()
    }
}
