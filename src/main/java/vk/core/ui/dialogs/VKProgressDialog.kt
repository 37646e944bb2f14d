package vk.core.ui.dialogs

import android.app.ProgressDialog
import android.content.Context

/** The app's dialog that shows work in progress with a message. */
@Suppress("DEPRECATION")
class VKProgressDialog(context: Context) : ProgressDialog(context)
