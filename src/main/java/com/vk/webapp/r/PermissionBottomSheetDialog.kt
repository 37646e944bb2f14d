/*
 * Builds the sheet that asks whether a community may send messages. create puts the community's
 * name both in the title and in the message string of the dialog's arguments.
 */
package com.vk.webapp.r

import android.content.Context
import androidx.core.os.bundleOf
import com.dalsaza.lite.R
import com.vk.common.view.bottomsheet.ConfirmationBottomSheetDialog
import com.vk.dto.group.Group

/** Asks whether a community may send the user messages. */
class PermissionBottomSheetDialog : ConfirmationBottomSheetDialog() {
    companion object {
        fun create(context: Context, group: Group) = PermissionBottomSheetDialog().apply {
            arguments = bundleOf(KEY_TITLE to group.name, KEY_MESSAGE to context.getString(R.string.vk_apps_permission_messages, group.name))
        }
    }
}
