/*
 * A shared, stateless dialog button handler that dismisses the dialog whichever button index was
 * pressed.
 */
package com.vk.profile.adapter.factory.info_items

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
