@file:JvmName("ThrowableExt")

package com.vk.api.base

import android.content.Context
import android.widget.Toast
import app.core.util.build.BuildInfo
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder

/** Shows an API error to the user. */
fun showError(error: VKApiExecutionException) {
    Toast.makeText(AppContextHolder.context, error.errorMsg, Toast.LENGTH_SHORT).show()
}

/** Hands the error to handler, which says whether it dealt with it. */
fun VKApiExecutionException.handleError(handler: (VKApiExecutionException) -> Boolean) = handler(this)

/** Shows an API error to the user, through the given context. */
fun VKApiExecutionException.showError(context: Context) = ApiUtils.showError(context, this)

/** Prints the stack trace in debug builds alone. */
fun Throwable.printStackTraceOnDebug() {
    if (BuildInfo.isDebug()) printStackTrace()
}

/** Shows the error to the user: an API error by its message, anything else by its text. */
fun Throwable.showToastError() {
    Toast.makeText(AppContextHolder.context, (this as? VKApiExecutionException)?.errorMsg ?: toString(), Toast.LENGTH_SHORT).show()
}

/** Shows the string (a resource id) that message gives for the error. */
fun Throwable.showToastErrorMessage(message: (Throwable) -> Int) {
    Toast.makeText(AppContextHolder.context, message(this), Toast.LENGTH_SHORT).show()
}
