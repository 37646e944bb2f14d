package com.vk.core.dialogs.alert

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The app's alert dialog, in the app's dialog style. */
object VkAlertDialog {
    class Builder(context: Context) : AlertDialog.Builder(context)
}
