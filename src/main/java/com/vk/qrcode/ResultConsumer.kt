/*
 * An Rx consumer that passes each non-null result, together with the activity, parser and action,
 * to QRViewUtils.handleResult. Null results are dropped.
 */
package com.vk.qrcode

import android.app.Activity

import io.reactivex.functions.Consumer

internal class ResultConsumer<T:Any>(
    private val activity: Activity,
    private val parser: QRParser,
    private val types: QrAction
) : Consumer<T> {
    override fun accept(result: T?) {
        result?.let {
            QRViewUtils.handleResult(activity, parser, types, result)
        }
    }
}
