/*
 * Shows short toasts through the application context, so no activity is needed; the
 * string-resource forms resolve the text and then go through showText.
 */
package com.vk.core.util

import android.widget.Toast
import androidx.annotation.StringRes

/** Short toasts of the application context. */
object ToastUtils {
    @JvmStatic
    fun showText(text: CharSequence) = Toast.makeText(AppContextHolder.context, text, Toast.LENGTH_SHORT).show()

    @JvmStatic
    fun showToast(@StringRes text: Int) = showText(AppContextHolder.context.getString(text))

    @JvmStatic
    fun show(@StringRes text: Int) = showToast(text)
}
