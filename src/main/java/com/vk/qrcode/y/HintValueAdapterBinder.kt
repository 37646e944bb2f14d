/*
 * Registers each row's root view, title view and value view with a ViewReferrer. The title and
 * value are looked up by the phone field type's ids, whatever T is.
 */
package com.vk.qrcode.y

import android.view.View
import com.vk.core.dialogs.adapter.ModalAdapter
import com.vk.core.dialogs.adapter.ViewReferrer
import com.vk.qrcode.QRTypes.SmsQrAction

open class HintValueAdapterBinder<T> : ModalAdapter.Binder<T>() {

    protected val valueId = SmsQrAction.FieldType.PHONE.valueId

    protected val titleId = SmsQrAction.FieldType.PHONE.titleId

    override fun createViewReferrer(v: View): ViewReferrer {
        return ViewReferrer().apply {
            add(v)

            add(v.findViewById(titleId))

            add(v.findViewById(valueId))
        }
    }

}
