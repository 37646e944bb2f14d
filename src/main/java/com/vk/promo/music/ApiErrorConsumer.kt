/*
 * Shows VK API execution errors using the given view's context; any other Throwable fails the cast
 * and is ignored.
 */
package com.vk.promo.music

import android.view.View
import com.vk.api.base.showError
import com.vk.api.sdk.exceptions.VKApiExecutionException
import io.reactivex.functions.Consumer

internal class ApiErrorConsumer(private val view: View) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val vkError = e as? VKApiExecutionException

        vkError?.showError(view.context)
    }
}
