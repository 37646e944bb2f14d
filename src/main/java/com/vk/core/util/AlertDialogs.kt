/*
 * Builder keeps each title paired with its action in the order added, and alertBuilder hands the
 * titles to VkAlertDialog's list so a tapped index picks the matching action.
 */
package com.vk.core.util

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.vk.core.dialogs.alert.VkAlertDialog

/** Dialogs that list actions: a tap runs the action and closes the dialog. */
object AlertDialogs {
    @JvmStatic
    fun createBuilder(context: Context) = Builder(context)

    class Builder(private val context: Context) {
        private val items = ArrayList<Pair<CharSequence, Runnable>>()

        fun addItem(@StringRes title: Int, action: Runnable) = apply { items += context.getString(title) to action }

        fun addTextItem(title: CharSequence, action: Runnable) = apply { items += title to action }

        // The items are read once, here, so items added afterwards do not reach a builder already
        // made; which is an index into items.
        fun alertBuilder(): AlertDialog.Builder = VkAlertDialog.Builder(context)
            .setItems(items.map { it.first }.toTypedArray()) { _, which -> items[which].second.run() }

        fun show(): AlertDialog = alertBuilder().show()
    }
}
