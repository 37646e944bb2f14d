/*
 * Rx consumer that shows a loaded application via QRViewUtils.forVkApp, handing over the wrapped
 * link action's payload instead of the wrapper; a null application shows nothing.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.dto.common.data.ApiApplication
import io.reactivex.functions.Consumer

internal class ApplicationLinkConsumer(
    private val activity: Activity,
    private val parser: QRParser,
    private val types: WrappedLinkQrAction
) : Consumer<ApiApplication> {

    override fun accept(application: ApiApplication?) {
        application?.run {
            QRViewUtils.forVkApp(
                activity,
                parser,
                types.payload(),
                this
            )
        }
    }
}
