/*
 * A shared RxJava error consumer that ignores the throwable's details and always shows the generic
 * error toast.
 */
package com.vk.profile.adapter.factory.info_items

import com.vk.core.util.ToastUtils
import com.dalsaza.lite.R

import io.reactivex.functions.Consumer

internal object ErrorToastConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.show(R.string.error)
    }
}
