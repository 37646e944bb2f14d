/*
 * Rx consumer that shows a loaded application via QRViewUtils.forVkApp with the link action passed
 * unchanged; a null application is ignored, so no view appears.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.dto.common.data.ApiApplication
import io.reactivex.functions.Consumer

internal class ApplicationResultConsumer(
    private val activity: Activity,
    private val parser: QRParser,
    private val types: LinkQrAction
) : Consumer<ApiApplication> {

    override fun accept(application: ApiApplication?) {
        application?.run {
            QRViewUtils.forVkApp(activity, parser, types, this)
        }
    }
}
